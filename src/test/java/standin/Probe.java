package standin;

/** Lets the tests read what the stand-in server holds, as the back end's staff would see it. */
public final class Probe {

    private Probe() {
    }

    /** The name of the passenger registered with this phone number (digits only), or null. */
    public static String nameOf(Server server, String phone) {
        // Holding the monitor of server.backend orders this access with any other code that locks
        // the same object.
        synchronized (server.backend) {
            Backend.User u = find(server, phone);
            return u == null ? null : u.name;
        }
    }

    /** A passenger the server knows already, as a first start left it (phone digits only). */
    public static void knows(Server server, String auth, String phone, String name) {
        synchronized (server.backend) {
            // backend.user with a one-field JSON object selects the user by auth, creating one
            // when new, so the phone and name are set on the record that auth maps to.
            Backend.User u = server.backend.user(Json.object("{\"auth\":\"" + auth + "\"}"));
            u.phone = phone;
            u.name = name;
        }
    }

    /** The push token the passenger with this phone number (digits only) was last seen with. */
    public static String tokenOf(Server server, String phone) {
        synchronized (server.backend) {
            Backend.User u = find(server, phone);
            return u == null ? null : u.token;
        }
    }

    /**
     * The newest order as the server received it (the startNewOrder request), with its "state"
     * (process, delayed, noAvailable, confirmed, arrived, ride, done, end), "resultOrder" and the
     * driver's "driverAction" that waits for the passenger's answer; null when there is none.
     */
    public static java.util.Map<String, Object> lastOrder(Server server) {
        synchronized (server.backend) {
            Backend.Order last = newest(server);
            if (last == null) return null;
            // A new LinkedHashMap keeps the request's key order, and adding the three state fields
            // leaves the stored request map unchanged.
            java.util.Map<String, Object> m = new java.util.LinkedHashMap<>(last.req);
            m.put("state", last.state);
            m.put("resultOrder", last.resultOrder);
            m.put("driverAction", last.driverAction);
            return m;
        }
    }

    /**
     * A partner of the programme as the staff keep them (the passenger with this auth, created when
     * new): the e-mail they joined with, whether approved, their bonus balance.
     */
    public static void partner(Server server, String auth, String email, boolean approved, double amount) {
        synchronized (server.backend) {
            Backend.User u = server.backend.user(Json.object("{\"auth\":\"" + auth + "\"}"));
            u.email = email;
            u.partner = true;
            u.approved = approved;
            u.amount = amount;
        }
    }

    /** The e-mail the passenger with this phone number (digits only) joined the programme with, or null. */
    public static String partnerOf(Server server, String phone) {
        synchronized (server.backend) {
            // Returns the first user with both a matching phone and the partner flag; a
            // non-partner with that phone is skipped.
            for (Backend.User u : server.backend.users.values()) if (u.phone.equals(phone) && u.partner) return u.email;
        }
        return null;
    }

    /** The passenger's (by phone, digits only) server user id and the invitation code they registered with. */
    public static String[] idAndReferrerOf(Server server, String phone) {
        synchronized (server.backend) {
            Backend.User u = find(server, phone);
            return u == null ? null : new String[]{u.userId, u.referrer};
        }
    }

    /**
     * Changes a city setting the server sends with firstInit, e.g. isClientCanBePartner, or
     * isDiscountTimeInterval and enableHour1 of the discounts: in the city, its discounts and its
     * city item, wherever the key is.
     */
    @SuppressWarnings("unchecked")
    public static void setting(Server server, String key, Object value) {
        synchronized (server.backend) {
            // Each of the three maps is checked, and every one that already holds the key gets the
            // value, so a key present in several stays the same everywhere. A key that is in none
            // of them changes nothing.
            for (Object m : new Object[]{server.backend.city, server.backend.city.get("discounts"), server.backend.cfg.get("cityItem")})
                if (((java.util.Map<String, Object>) m).containsKey(key)) ((java.util.Map<String, Object>) m).put(key, value);
        }
    }

    /** The launch sessions the app closed (closeApp). */
    public static int closedSessions(Server server) {
        synchronized (server.backend) {
            return server.backend.closed.size();
        }
    }

    /** Drivers who went off duty, as their own app reports it: they take no orders. */
    public static void offDuty(Server server, String... drivers) {
        synchronized (server.backend) {
            // Only the "online" entry of each driver's map changes; the records stay in drivers.
            for (String id : drivers) server.backend.drivers.get(id).m.put("online", false);
        }
    }

    /** A driver record with this id (empty, or no UUID), copied from driver like, at the spot. */
    public static void listed(Server server, String id, String like, double lat, double lng) {
        synchronized (server.backend) {
            Backend.Driver d = server.backend.drivers.get(like);
            // The copy keeps every field of like, then overwrites id and position. The new record
            // shares like's company, and an existing record under id is replaced.
            java.util.Map<String, Object> m = new java.util.LinkedHashMap<>(d.m);
            m.put("id", id);
            m.put("lat", lat);
            m.put("lng", lng);
            server.backend.drivers.put(id, new Backend.Driver(m, d.company));
        }
    }

    /** The first passenger with this phone number, or null. */
    private static Backend.User find(Server server, String phone) {
        // When two users share a phone, the iteration order of users decides which one is
        // returned.
        for (Backend.User u : server.backend.users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private static Backend.User byPhone(Server server, String phone) {
        Backend.User u = find(server, phone);
        // Unlike find, an unknown phone fails the test here, which is what the list queries below
        // rely on.
        if (u == null) throw new AssertionError("no passenger " + phone);
        return u;
    }

    /** The order with the highest id, or null. */
    private static Backend.Order newest(Server server) {
        Backend.Order last = null;
        // A linear scan; the strict > keeps the first order found when ids are equal.
        for (Backend.Order o : server.backend.orders.values()) if (last == null || o.id > last.id) last = o;
        return last;
    }

    /** The passenger's saved places as "name|address". */
    public static java.util.List<String> placesOf(Server server, String phone) {
        synchronized (server.backend) {
            java.util.List<String> l = new java.util.ArrayList<>();
            // For example, a place named Home at Vitosha 1 gives "Home|Vitosha 1"; a missing key
            // appears as "null".
            for (java.util.Map<String, Object> p : byPhone(server, phone).places) l.add(p.get("name") + "|" + p.get("address"));
            return l;
        }
    }

    /** The ids of the passenger's favourite drivers (my taxis), in order. */
    public static java.util.List<String> myTaxisOf(Server server, String phone) {
        synchronized (server.backend) {
            // A copy, so the list keeps its order and does not follow later server changes.
            return new java.util.ArrayList<>(byPhone(server, phone).myTaxis);
        }
    }

    /** The ids of the companies the passenger switched off. */
    public static java.util.Set<Integer> companiesOffOf(Server server, String phone) {
        synchronized (server.backend) {
            // The TreeSet copy returns the ids sorted in ascending order.
            return new java.util.TreeSet<>(byPhone(server, phone).unchecked);
        }
    }

    /** A company the city has but that is not listed to passengers (its details say inList false). */
    public static void unlisted(Server server, int company) {
        synchronized (server.backend) {
            // Only the company's details map changes; the company stays in companies.
            server.backend.companies.get(company).put("inList", false);
        }
    }

    /** A company that has left the back end: an update naming it is refused. */
    public static void companyGone(Server server, int company) {
        synchronized (server.backend) {
            server.backend.companies.remove(company);
        }
    }

    /** The last position the passenger with this phone number (digits only) sent: lat, lng. */
    public static double[] positionOf(Server server, String phone) {
        synchronized (server.backend) {
            Backend.User u = find(server, phone);
            return u == null ? null : new double[]{u.lat, u.lng};
        }
    }

    /** The app version the back end says is current (firstInit's version). */
    public static void appVersion(Server server, int version) {
        synchronized (server.backend) {
            // Stored in cfg under appVersion; UpdateOfferTest sets it before launch.
            server.backend.cfg.put("appVersion", version);
        }
    }

    /** The chat of the newest order, each message as "P: text" (passenger) or "D: text" (driver). */
    public static java.util.List<String> chat(Server server) {
        synchronized (server.backend) {
            java.util.List<String> l = new java.util.ArrayList<>();
            // Lists the messages in the order they are stored on the newest order.
            for (java.util.Map<String, Object> m : newest(server).chat) l.add(m.get("chatFrom") + ": " + m.get("chatMsg"));
            return l;
        }
    }

    /**
     * Counts every user record, including those created by knows or partner; SecondStartTest
     * expects 1 after a returning start.
     */
    public static int users(Server server) {
        synchronized (server.backend) {
            return server.backend.users.size();
        }
    }
}
