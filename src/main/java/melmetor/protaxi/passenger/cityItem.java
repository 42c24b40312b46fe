/*
 * Holds one city's settings: its ID, name, southeast and northwest corner coordinates, and feature
 * and bonus flags, several of which share names with V's static fields, e.g. isFree, isToRequired.
 */
package melmetor.protaxi.passenger;

class cityItem {
    cityItem() {

    }
    public int cityID;
    public String Name;
    public double seLat;
    public double seLng;
    public double nwLat;
    public double nwLng;
    public boolean isFree;
    public boolean isClientCanBePartner;
    public boolean isToRequired;
    public boolean isHurryUpVisible;
    public boolean isPaymentVisible;
    public boolean isMyTaxiesVisible;
    public boolean isSelectDriverVisible ;
    public boolean callNonActiveDrivers;
    public boolean isHoursBonus ;
    public boolean isHoursBonusDriver ;
    public boolean isHoursBonusPassenger;
    public boolean freeTaxiCompanies ;
    public boolean isDiscountTimeInterval;
    public boolean isDiscountCountOrder;

}
