/*
 * Keeps app-wide state in public static fields grouped by nested classes: city and environment
 * lists, affiliate distance thresholds and bonuses, discount settings, day and night base rates,
 * and chat and audio lists. Data declares no instance members, so every value is shared across the
 * process and persists until it is reassigned.
 */
package melmetor.protaxi.passenger;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public abstract class Data extends Application {

    public static class enviroment {
        /**
         * Both lists have no initializer and stay null until assigned.
         */
        public static List<cityItem> cities;
        public static List<environmentItem> details;
    }

    public static class AffiliateModel {
        /**
         * The affiliate thresholds and bonuses start at zero, not null, so they can be unboxed
         * before any value is loaded.
         */
        public static Integer underValueDistance = 0;
        public static Integer overValueDistance = 0;

        public static Double underValueBonus = 0.0;
        public static Double betweenValueBonus = 0.0;
        public static Double overValueBonus = 0.0;

        public static int zone = 0;
    }

    public static class DiscountsModel {
        public static String text;
        /**
         * Unlike the flags below, these fields and the hour fields start null, and a boxed field
         * read as a primitive before assignment throws NullPointerException.
         */
        public static Double discountValue;
        public static Integer timeout;

        public static Boolean isDiscountCountOrder;

        public static Boolean enableHour1;
        public static String startHour1;
        public static String endHour1;

        public static Boolean enableHour2;
        public static String startHour2;
        public static String endHour2;

        public static Boolean isDiscountTimeInterval = false;
        public static Boolean isActive = false;
        public static Boolean isValidate = false;
        public static Boolean isApproved = false;
        public static Boolean Notified = false;

        public static Boolean NotifyDiscountCountOrder = false;
        public static int value = 0;

        /**
         * Resets only the validation, approval and notification flags and the affiliate zone; the
         * discount value, hours, isActive and the other fields keep their values.
         */
        public static void init () {
            isValidate = false;
            isApproved = false;
            Notified = false;

            NotifyDiscountCountOrder = false;

            AffiliateModel.zone = 0;
        }
    }

    public static class BaseRateModel {
        public static Double dayKm = 0.D;
        public static Double dayCall = 0.D;
        public static Double dayInit = 0.D;
        public static Double dayMin = 0.D;

        public static Double nightKm = 0.D;
        public static Double nightCall = 0.D;
        public static Double nightInit = 0.D;
        public static Double nightMin = 0.D;

        /**
         * A primitive, so it defaults to false rather than null.
         */
        public static boolean freeTaxiCompanies;
    }

    static class chat {
        /**
         * All four chat lists and the three audio lists are created when their class loads, so
         * they start empty and are never null.
         */
        static ArrayList<Boolean> Read = new ArrayList<>();
        static ArrayList<String> From = new ArrayList<>();
        static ArrayList<String> Msg = new ArrayList<>();
        static ArrayList<String> Time = new ArrayList<>();

        static int IDOrderEvents = 0;
    }

    static class audio {
        static ArrayList<String> FileName = new ArrayList<>();
        static ArrayList<String> Time = new ArrayList<>();
        static ArrayList<Boolean> Read = new ArrayList<>();
    }
}
