// Stand-in for the app's dispatch back end and the Google web APIs, for running and testing the app
// on this machine: the dispatch back end's state (users, places, my taxis, companies, drivers,
// orders, chat, audio) and its methods, answered from the request and that state.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Simulates the taxi dispatch back end in memory. The constructor loads companies, car models and
 * drivers from city.json in the data directory. Each back-end method name is then answered by
 * call() from the request and the users, sessions, orders and stored media built up so far. Orders
 * move forward only when the app polls (getNominatedDriver and listenForJustArrival call tick). A
 * search goes from process to confirmed, to arrived, to ride (after command 2), to done, and
 * close() ends it. Driver positions and acceptance are computed here rather than reported by real
 * drivers. The driver-side actions and voice uploads come in through driver() and uploadAudio().
 */
final class Backend {

    static final String NO_ID = "00000000-0000-0000-0000-000000000000";
    /** Polls (getNominatedDriver / listenForJustArrival) per step of an order. */
    static final int POLLS_PER_STEP = Integer.getInteger("standin.pollsPerStep", 2);
    /** Steps a driver takes to reach the pickup, and again to reach the destination. */
    static final int MOVES = Integer.getInteger("standin.moves", 3);

    static final class Driver {
        final Map<String, Object> m, company;
        final String id;
        double lat, lng;
        Order order;
        final Map<String, Double> votes = new HashMap<>();

        Driver(Map<String, Object> m, Map<String, Object> company) {
            this.m = m;
            this.company = company;
            id = s("id");
            lat = Json.num(m, "lat");
            lng = Json.num(m, "lng");
        }

        String s(String k) {
            return Json.str(m, k);
        }

        boolean free() {
            return Json.bool(m, "online") && order == null;
        }

        double average() {
            double s = 0;
            for (double v : votes.values()) s += v;
            return votes.isEmpty() ? 0 : Math.round(s / votes.size() * 10) / 10.0;
        }
    }

    static final class User {
        String auth, userId = UUID.randomUUID().toString(), phone = "", name = "", mail = "", email = "", token = "", survey = "",
                referrer = "";
        boolean partner, approved;
        double lat, lng, amount;
        final Set<Integer> unchecked = new HashSet<>();
        final List<String> myTaxis = new ArrayList<>();
        final List<Map<String, Object>> places = new ArrayList<>();
        final List<Order> history = new ArrayList<>();
        Order order, last;
    }

    static final class Order {
        int id, eventId, polls, moved, ask, resultOrder;
        Map<String, Object> req;
        User user;
        double lat, lng, latTo, lngTo, sLat, sLng;
        String state, driverAction;
        boolean pendingChat, far;
        long created, dueAt;
        List<Driver> candidates = new ArrayList<>();
        Driver driver;
        final List<Map<String, Object>> chat = new ArrayList<>(), audio = new ArrayList<>();

        Driver shown() {
            return driver != null ? driver : "process".equals(state) ? candidates.get(ask) : null;
        }
    }

    final Map<String, Object> cfg, city;
    final double radarKm, speedKmh;
    final Map<Integer, Map<String, Object>> companies = new LinkedHashMap<>();
    final Map<Integer, String> cars = new HashMap<>();
    final Map<String, Driver> drivers = new LinkedHashMap<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    /** The launch sessions the app closed (closeApp). */
    final Set<String> closed = new HashSet<>();
    final Map<Integer, Order> orders = new HashMap<>();
    final Map<String, byte[]> media = new HashMap<>();
    int placeSeq = 100, orderSeq = 1000, eventSeq = 5000;

    Backend(Path dataDir) throws IOException {
        cfg = Json.object(new String(Files.readAllBytes(dataDir.resolve("city.json")), StandardCharsets.UTF_8));
        city = Json.map(cfg.get("firstInit"));
        radarKm = Json.num(cfg, "radarKm", 5);
        speedKmh = Json.num(cfg, "speedKmh", 30);
        for (Object o : Json.list(cfg, "companies")) companies.put(id(Json.map(o)), Json.map(o));
        for (Object o : Json.list(cfg, "cars")) cars.put(id(Json.map(o)), Json.str(Json.map(o), "model", ""));
        for (Object o : Json.list(cfg, "drivers")) {
            Driver d = new Driver(Json.map(o), companies.get((int) Json.num(Json.map(o), "company", 0)));
            drivers.put(d.id, d);
        }
    }

    // ---------------------------------------------------------------- helpers

    static int id(Map<String, Object> m) {
        return (int) Json.num(m, "id");
    }

    static double rate(Map<String, Object> c, String k) {
        return Double.parseDouble(Json.str(c, k, "0").replace(' ', '.'));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    int etaMin(double km) {
        return Math.max(1, (int) Math.ceil(km / speedKmh * 60));
    }

    /** The app's fare rule: initial + calling + km * rate + minutes * (0.3 day | 0.2 night) * idle; day 06-22. */
    static double fare(Map<String, Object> c, double km, double min) {
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean day = h >= 6 && h < 22;
        double p = rate(c, "initial") + rate(c, "calling") + km * rate(c, day ? "daytime" : "nighttime")
                + min * (day ? 0.3 : 0.2) * rate(c, "idle");
        return Math.round(p * 100) / 100.0;
    }

    static String time(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    /** The user named by auth (created when new), else the one whose launch session this is. */
    User user(Map<String, Object> req) {
        String auth = Json.str(req, "auth"), session = Json.str(req, "sessionID");
        if (auth.isEmpty()) return users.get(sessions.get(session));
        User u = users.get(auth);
        if (u == null) {
            users.put(auth, u = new User());
            u.auth = auth;
        }
        if (!session.isEmpty()) sessions.put(session, auth);
        return u;
    }

    /** Turns rows into parallel lists, one per key, all of the same length. */
    static Map<String, Object> columns(List<Map<String, Object>> rows, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> r : rows) l.add(r.get(k));
            m.put(k, l);
        }
        return m;
    }

    static final String[] LISTENER = {"action", "id", "lat", "lng", "typedriver", "posInList", "isLeader", "seconds",
            "shortName", "longName", "Name", "dTime", "price"};

    Map<String, Object> listenerRow(User u, Driver d, String action, double tLat, double tLng, double price) {
        double dk = km(d.lat, d.lng, tLat, tLng);
        return Json.obj("action", action, "id", d.id, "lat", d.lat, "lng", d.lng, "typedriver", 1,
                "posInList", u.myTaxis.indexOf(d.id) + 1, "isLeader", Json.bool(d.m, "leader"),
                "seconds", (long) (dk / speedKmh * 3600), "shortName", d.s("regNo"), "longName", d.company.get("name"),
                "Name", d.s("name"), "dTime", String.valueOf(etaMin(dk)), "price", price);
    }

    /** Free drivers (of the user's checked companies unless all) within maxKm of the point, nearest first. */
    List<Driver> near(User u, double lat, double lng, double maxKm, boolean all) {
        List<Driver> l = new ArrayList<>();
        for (Driver d : drivers.values())
            if (d.free() && (all || !u.unchecked.contains(id(d.company))) && km(d.lat, d.lng, lat, lng) <= maxKm) l.add(d);
        Collections.sort(l, (a, b) -> Double.compare(km(a.lat, a.lng, lat, lng), km(b.lat, b.lng, lat, lng)));
        return l;
    }

    Map<String, Object> radar(User u, double lat, double lng, double tripKm, double tripMin) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Driver d : near(u, lat, lng, radarKm, false))
            rows.add(listenerRow(u, d, "free", lat, lng, tripKm > 0 ? fare(d.company, tripKm, tripMin) : 0.0));
        return columns(rows, LISTENER);
    }

    /** action[0] while a driver serves the order. */
    static String action(Order o) {
        if (o.driverAction != null) return o.driverAction;
        if (o.pendingChat) return "chat";
        switch (o.state) {
            case "arrived": case "ride": return o.state;
            case "done": case "end": return "end";
            default: return "coming";
        }
    }

    /** Answer of listenForJustArrival (row 0 = the order's driver) and, without an order, of the radar. */
    Map<String, Object> listen(User u, Order o) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (o != null && o.driver != null) {
            boolean toDest = "ride".equals(o.state) || "done".equals(o.state);
            double tripKm = o.latTo != 0 ? km(o.lat, o.lng, o.latTo, o.lngTo) : 0;
            rows.add(listenerRow(u, o.driver, action(o), toDest ? o.latTo : o.lat, toDest ? o.lngTo : o.lng,
                    tripKm > 0 ? fare(o.driver.company, tripKm, tripKm / speedKmh * 60) : 0.0));
            o.pendingChat = false;
        }
        Map<String, Object> m = columns(rows, LISTENER);
        m.put("isPartner", u.partner);
        m.put("isApproved", u.approved);
        m.putAll(columns(o == null ? new ArrayList<Map<String, Object>>() : o.chat, "chatRead", "chatFrom", "chatMsg", "chatTime"));
        // the passenger's app has the driver's messages now: read from the next answer on
        if (o != null) for (Map<String, Object> c : o.chat) c.put("chatRead", true);
        m.putAll(columns(o == null ? new ArrayList<Map<String, Object>>() : o.audio, "audioFileName", "audioTime", "audioRead"));
        m.put("isDiscountApproved", o != null && Json.bool(o.req, "isDiscountValidate")
                && Json.bool(Json.map(city.get("discounts")), "isActive"));
        return m;
    }

    Map<String, Object> myTaxisBlock(User u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : u.myTaxis) {
            Driver d = drivers.get(id);
            rows.add(Json.obj("preferedId", id, "preferedName", d.s("name"), "preferedCompany", d.company.get("name"),
                    "countTeam", 0, "preferedStatus", d.free() ? "1" : "0"));
        }
        Map<String, Object> m = columns(rows, "preferedId", "preferedName", "preferedCompany", "countTeam", "preferedStatus");
        m.putAll(history(u));
        return m;
    }

    Map<String, Object> history(User u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : u.history) {
            Driver d = o.driver;
            Double vote = d == null ? null : d.votes.get(u.auth);
            rows.add(Json.obj("resultOrder", o.resultOrder, "nominatedId", d == null ? NO_ID : d.id,
                    "nominatedName", d == null ? "" : d.s("name"), "nominatedCompany", d == null ? "" : d.company.get("name"),
                    "nominatedTime", time(o.created, "dd.MM.yyyy HH:mm"), "nominatedIsPrefered", d != null && u.myTaxis.contains(d.id),
                    "nominatedHasVote", vote != null, "nominatedAverage", d == null ? 0.0 : d.average(),
                    "nominatedPassengerVote", vote == null ? 0.0 : vote, "nominatedPhone", d == null ? "" : "+" + d.s("phone")));
        }
        return columns(rows, "resultOrder", "nominatedId", "nominatedName", "nominatedCompany", "nominatedTime",
                "nominatedIsPrefered", "nominatedHasVote", "nominatedAverage", "nominatedPassengerVote", "nominatedPhone");
    }

    /** COMPANY/TAXI-DETAIL block of one driver, as this user sees it. */
    Map<String, Object> taxiDetail(User u, Driver d) {
        Map<String, Object> c = d.company, m = new LinkedHashMap<>();
        for (String k : new String[]{"daytime", "nighttime", "initial", "calling", "idle"}) m.put(k, rate(c, k));
        m.putAll(Json.obj("phoneCompany", c.get("phone"), "hasVote", d.votes.containsKey(u.auth), "hasVotes", !d.votes.isEmpty(),
                "average", d.average(), "name", d.s("name"), "languages", d.m.get("languages"), "message", d.s("message"),
                "taxiCompanyName", c.get("name"), "taxiCompanyId", c.get("id"), "carModel", cars.get((int) Json.num(d.m, "car")),
                "carModelId", d.m.get("car"), "yearFact", d.m.get("year"), "extras", d.m.get("extras"),
                "creditCard", Json.list(d.m, "extras").contains(10L), "isCurrentDiscount", false, "isNextDiscount", false));
        return m;
    }

    static String status(Order o) {
        if (o == null) return "neutral";
        switch (o.state) {
            case "delayed": case "process": return o.state;
            case "noAvailable": case "end": return "neutral"; // the search or the ride is over
            default: return "confirmed";
        }
    }

    /** Answer of startNewOrder and getNominatedDriver; confirmedData once a driver has accepted. */
    Map<String, Object> searching(Order o) {
        if (o == null) return Json.obj("status", "neutral", "userid", NO_ID, "distance", 0, "note", "", "time", "",
                "IDOrderEvents", 0, "confirmedData", null);
        Driver d = o.shown();
        String features = Json.str(o.req, "features");
        Map<String, Object> m = Json.obj("status", status(o), "userid", d == null ? NO_ID : d.id,
                "distance", d == null ? 0 : (int) Math.round(km(d.lat, d.lng, o.lat, o.lng) * 1000),
                "note", features.length() > 3 ? features.substring(3) : "", "time", time(o.dueAt, "HH:mm"),
                "IDOrderEvents", o.eventId, "confirmedData", null);
        if (o.driver != null && !"end".equals(o.state)) {
            Map<String, Object> r = listenerRow(o.user, d, action(o), o.lat, o.lng, 0);
            r.remove("action");
            r.remove("price");
            r.remove("id");
            r.putAll(Json.obj("userid", d.id, "orderID", o.id, "phone", d.s("phone"), "notice", Arrays.asList(true,
                    !"confirmed".equals(o.state), false, false, false, "done".equals(o.state), false)));
            m.put("confirmedData", r);
        }
        return m;
    }

    /** Drivers for the order: free ones near the pickup (of the checked drivers, if any), or far: any in the city. */
    void search(Order o, boolean far) {
        o.candidates = near(o.user, o.lat, o.lng, far ? Double.MAX_VALUE : radarKm, far);
        List<Object> checked = Json.list(o.req, "checkedDrivers");
        if (!far && !checked.isEmpty()) o.candidates.removeIf(d -> !checked.contains(d.id));
        o.ask = 0;
        o.polls = 0;
        o.state = o.candidates.isEmpty() ? "noAvailable" : "process";
    }

    /** One poll of an order: every POLLS_PER_STEP polls it takes one step. */
    void tick(Order o) {
        if (o == null) return;
        if ("delayed".equals(o.state)) {
            // a pre-booked order searches when due; a kept-up search (44) waits a step, then looks city-wide
            if (System.currentTimeMillis() >= o.dueAt && (!o.far || ++o.polls >= POLLS_PER_STEP)) search(o, o.far);
            return;
        }
        if (++o.polls < POLLS_PER_STEP) return;
        o.polls = 0;
        if ("process".equals(o.state)) {
            Driver d = o.candidates.get(o.ask);
            if (d.free()) {
                o.driver = d;
                d.order = o;
                o.state = "confirmed";
                start(o);
            } else if (++o.ask >= o.candidates.size()) o.state = "noAvailable";
        } else if ("confirmed".equals(o.state) && move(o, o.lat, o.lng)) {
            o.state = "arrived";
        } else if ("ride".equals(o.state) && (o.latTo == 0 || move(o, o.latTo, o.lngTo))) {
            o.state = "done";
        }
    }

    static void start(Order o) {
        o.sLat = o.driver.lat;
        o.sLng = o.driver.lng;
        o.moved = 0;
        o.polls = 0;
    }

    /**
     * Moves the driver in a straight line from where it stood at start() toward the target, by
     * moved / MOVES of the way. With MOVES = 3 the driver sits at 1/3, then 2/3, then exactly on
     * the target. It returns true on that third call. No road or route is followed.
     */
    static boolean move(Order o, double lat, double lng) {
        double f = Math.min(1.0, ++o.moved / (double) MOVES);
        o.driver.lat = o.sLat + (lat - o.sLat) * f;
        o.driver.lng = o.sLng + (lng - o.sLng) * f;
        return f >= 1.0;
    }

    /** Ends the order: 1 ridden, 0 no taxi found, 2 cancelled by the passenger; it joins the history. */
    static void close(Order o) {
        if ("end".equals(o.state)) return;
        o.resultOrder = "ride".equals(o.state) || "done".equals(o.state) ? 1 : "noAvailable".equals(o.state) ? 0 : 2;
        if (o.driver != null) o.driver.order = null;
        o.state = "end";
        o.user.history.add(0, o);
        o.user.order = null;
        o.user.last = o;
    }

    // ---------------------------------------------------------------- methods

    /** Answers one back-end method; the result is the exact response body. */
    String call(String method, Map<String, Object> req) {
        User u = user(req);
        if (method.equals("authentication")) {
            for (Order o : orders.values())
                if (o.eventId == (int) Json.num(req, "IDOrderEvents", -1)) return Json.write(Json.obj("success", true));
            return Json.write(Json.obj("success", false));
        }
        if (method.equals("getViewMentorContent")) // no mentors here: no discounts, and every list empty (left out)
            return Json.write(Json.obj("isCurrentDiscount", false, "isNextDiscount", false));
        if (method.equals("searchTaxis")) {
            String q = Json.str(req, "value").toLowerCase();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Driver d : drivers.values())
                if ((d.s("name") + " " + d.s("regNo") + " " + d.company.get("name")).toLowerCase().contains(q))
                    rows.add(Json.obj("bidId", d.id, "bidName", d.s("name"), "bidCompany", d.company.get("name"),
                            "bidHasDiscount", false, "bidStatus", d.free() ? "1" : "0", "bidCountTeam", 0));
            return Json.write(columns(rows, "bidId", "bidName", "bidCompany", "bidHasDiscount", "bidStatus", "bidCountTeam"));
        }
        if (u == null) return "false";
        double lat = Json.num(req, "lat"), lng = Json.num(req, "lng");
        switch (method) {
            case "firstInit":
            case "firstInitCode":
                return Json.write(firstInit(u, req));
            case "saveNewUser": {
                // the app sends "" for a name too short to keep: the passenger stays unnamed
                u.name = Json.str(req, "name").trim();
                u.mail = Json.str(req, "mail");
                return "true";
            }
            case "activateToken":
            case "confirmToken":
                // This server cannot push: the token is kept but never enabled, so the app polls.
                u.token = Json.str(req, "token", u.token);
                return Json.write(Json.obj("success", false));
            case "createAuth":
                return Json.write(Json.obj("success", true));
            case "addPlace": {
                String name = Json.str(req, "name"), address = Json.str(req, "address");
                if (lat == 0 && lng == 0 || name.isEmpty() && address.isEmpty()) return "false";
                u.places.add(Json.obj("address", address, "id", ++placeSeq, "info", Json.str(req, "info"), "name", name,
                        "lat", lat, "lng", lng));
                return String.valueOf(placeSeq);
            }
            case "deletePlace": {
                boolean all = true;
                for (Object id : Json.list(req, "id")) {
                    boolean found = false;
                    for (Map<String, Object> p : new ArrayList<>(u.places))
                        if (p.get("id").equals(((Number) id).intValue())) found = u.places.remove(p);
                    all &= found;
                }
                return String.valueOf(all);
            }
            case "sendPassengerPosition": {
                if (lat != 0 || lng != 0) { u.lat = lat; u.lng = lng; }
                Map<String, Object> m = listen(u, null);
                m.putAll(radar(u, lat, lng, Json.num(req, "distance"), Json.num(req, "duration")));
                return Json.write(m);
            }
            case "startNewOrder":
                return Json.write(searching(startNewOrder(u, req)));
            case "getNominatedDriver":
                tick(u.order);
                return Json.write(searching(u.order != null ? u.order : u.last));
            case "listenForJustArrival":
            case "listenForJustArrivalShort":
                if (lat != 0 || lng != 0) { u.lat = lat; u.lng = lng; }
                tick(u.order);
                return Json.write(listen(u, u.order != null ? u.order : u.last));
            case "setAcceptCommand":
                return Json.write(command(u, (int) Json.num(req, "command", -1), (int) Json.num(req, "orderID")));
            case "getConfirmedData":
                return Json.write(confirmedData(u));
            case "getViewTaxiContent": {
                Driver d = drivers.get(Json.str(req, "taxiDriverId"));
                if (d == null) return "false";
                Map<String, Object> m = taxiDetail(u, d); // no teams here: the teamMember lists are left out
                m.putAll(Json.obj("isPrefered", u.myTaxis.contains(d.id), "Role", Json.bool(d.m, "leader") ? "leader" : "driver",
                        "statusCode", !Json.bool(d.m, "online") ? 0 : d.order == null ? 1 : 2, "phoneNumber", d.s("phone"),
                        "email", ""));
                return Json.write(m);
            }
            case "saveBaseSettings": {
                String name = Json.str(req, "Name").trim(), phone = Json.str(req, "phone").replaceAll("[\\s+]", "");
                if (!name.isEmpty()) u.name = name;
                if (phone.matches("\\d{8,15}")) u.phone = phone;
                return Json.write(Arrays.asList(!name.isEmpty(), phone.matches("\\d{8,15}")));
            }
            case "addToMyTaxis":
            case "sendDriverID": {
                String id = Json.str(req, method.equals("addToMyTaxis") ? "driverID" : "id", "");
                if (!drivers.containsKey(id) || Json.str(req, "auth").isEmpty()) return "false";
                if (!u.myTaxis.contains(id)) u.myTaxis.add(id);
                return Json.write(myTaxisBlock(u));
            }
            case "removeFromMyTaxis":
                for (Object id : Json.list(req, "driversID")) u.myTaxis.remove(String.valueOf(id));
                return Json.write(myTaxisBlock(u));
            case "shiftPosition": {
                int a = (int) Json.num(req, "newPos") - 1, b = (int) Json.num(req, "oldPos") - 1;
                if (a < 0 || b < 0 || a >= u.myTaxis.size() || b >= u.myTaxis.size()) return "false";
                Collections.swap(u.myTaxis, a, b);
                return "true";
            }
            case "updateMyTaxiCompanies": {
                List<Object> ids = Json.list(req, "companiesID"), checked = Json.list(req, "isChecked");
                if (ids.size() != checked.size()) return "false";
                for (Object id : ids) if (!companies.containsKey(((Number) id).intValue())) return "false";
                for (int i = 0; i < ids.size(); i++) {
                    if (Boolean.TRUE.equals(checked.get(i))) u.unchecked.remove(((Number) ids.get(i)).intValue());
                    else u.unchecked.add(((Number) ids.get(i)).intValue());
                }
                return "true";
            }
            case "myVote": {
                Driver d = drivers.get(Json.str(req, "driverID"));
                double v = Json.num(req, "vote");
                if (d == null || v < 0.5 || v > 5) return "false";
                d.votes.put(u.auth, v);
                return "true";
            }
            case "sendMessage": {
                Order o = orders.get((int) Json.num(req, "orderID"));
                String msg = Json.str(req, "msg").trim(), now = time(System.currentTimeMillis(), "HH:mm");
                if (o == null || o.user != u || o.driver == null || "end".equals(o.state) || msg.isEmpty()) return "false";
                o.chat.add(Json.obj("chatRead", true, "chatFrom", "P", "chatMsg", msg, "chatTime", now));
                // The driver answers at once; the next listenForJustArrival carries action "chat".
                String reply = "confirmed".equals(o.state) ? "OK, " + etaMin(km(o.driver.lat, o.driver.lng, o.lat, o.lng)) + " min" : "OK";
                o.chat.add(Json.obj("chatRead", false, "chatFrom", "D", "chatMsg", reply, "chatTime", now));
                o.pendingChat = true;
                return "true";
            }
            case "sendMailQuest":
                u.survey = Json.write(req);
                return "true";
            case "closeApp":
                sessions.remove(Json.str(req, "sessionID"));
                closed.add(Json.str(req, "sessionID"));
                return "true";
            default:
                return "false";
        }
    }

    Map<String, Object> firstInit(User u, Map<String, Object> req) {
        String value = Json.str(req, "value").replaceAll("[\\s+]", "");
        if (u.phone.isEmpty()) u.phone = value;
        u.token = Json.str(req, "token", u.token);
        u.referrer = Json.str(req, "startCode", u.referrer); // firstInitCode: the invitation link's code
        double lat = Json.num(req, "lat"), lng = Json.num(req, "lng");
        if (lat != 0 || lng != 0) { u.lat = lat; u.lng = lng; }
        if (Json.bool(req, "clearState") && u.order != null) close(u.order);
        Order o = u.order;
        double pLat = u.lat != 0 ? u.lat : Json.num(city, "latCity"), pLng = u.lng != 0 ? u.lng : Json.num(city, "lngCity");

        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : companies.values()) {
            Map<String, Object> detail = new LinkedHashMap<>();
            for (String k : new String[]{"daytime", "nighttime", "initial", "calling", "idle"}) detail.put(k, c.get(k));
            detail.putAll(Json.obj("phoneCompany", c.get("phone"), "isBase", Json.bool(c, "isBase"), "inList", !Boolean.FALSE.equals(c.get("inList"))));
            rows.add(Json.obj("taxiCompanies", c.get("name"), "taxiCompaniesId", id(c), "isCompanyChecked",
                    !u.unchecked.contains(id(c)), "taxiCompaniesDetails", detail, "detailText", Json.write(detail)));
        }
        Map<String, Object> filter = columns(rows, "taxiCompanies", "isCompanyChecked", "taxiCompaniesId", "taxiCompaniesDetails");
        Map<String, Object> env = columns(rows, "taxiCompaniesId", "taxiCompanies", "isCompanyChecked");
        env.put("cityID", city.get("cityID"));
        env.put("taxiCompaniesDetails", columns(rows, "detailText").get("detailText"));
        filter.put("cities", Collections.singletonList(cfg.get("cityItem")));
        filter.put("environment", Collections.singletonList(env));
        List<Map<String, Object>> langs = new ArrayList<>();
        for (Object l : Json.list(cfg, "languages"))
            langs.add(Json.obj("languageId", Json.map(l).get("id"), "languageSrc", Json.map(l).get("src"),
                    "languages", Json.map(l).get("name"), "languageSelected", false));
        filter.putAll(columns(langs, "languageId", "languageSrc", "languages", "languageSelected"));
        filter.putAll(Json.obj("creditCard", Json.bool(cfg, "creditCard"), "orderMode", (int) Json.num(cfg, "orderMode"),
                "isViewInvited", false));
        filter.putAll(myTaxisBlock(u)); // mentor and invite lists are left out: the app reads them as empty
        filter.put("myPlaces", u.places);

        Map<String, Object> status = Json.obj("status", status(o),
                "delayedHour", o == null ? 0 : Integer.parseInt(time(o.dueAt, "H")),
                "delayedMin", o == null ? 0 : Integer.parseInt(time(o.dueAt, "m")),
                "lat", o == null ? pLat : o.lat, "lng", o == null ? pLng : o.lng, "passengerUserID", u.userId);
        int faraway = 0;
        // This counts every free driver of any company farther than radarKm from the point.
        // Drivers within the radar are not counted.
        for (Driver d : near(u, pLat, pLng, Double.MAX_VALUE, true)) if (km(d.lat, d.lng, pLat, pLng) > radarKm) faraway++;
        boolean outside = (lat != 0 || lng != 0) && !(lat <= Json.num(city, "nwLat") && lat >= Json.num(city, "seLat")
                && lng >= Json.num(city, "nwLng") && lng <= Json.num(city, "seLng"));

        Map<String, Object> r = new LinkedHashMap<>();
        r.put("changePhone", Json.obj("exist", !u.name.isEmpty(), "numberFit", value.equals(u.phone),
                "version", (int) Json.num(cfg, "appVersion"), "phoneNumber", u.phone, "Name", u.name));
        r.put("getStatusAnonymous", Json.obj("filterContent", filter, "statusContent", status,
                "listenerContent", o != null && o.driver != null ? listen(u, o) : radar(u, pLat, pLng, 0, 0)));
        r.putAll(city);
        r.putAll(Json.obj("isNotSupportedLocation", outside, "userId", u.userId, "isPartner", u.partner,
                "isApproved", u.approved, "farawayDriversCount", faraway, "bonusValue", 0, "amountValue", u.amount));
        return r;
    }

    Order startNewOrder(User u, Map<String, Object> req) {
        if (u.order != null) close(u.order);
        Order o = new Order();
        o.id = ++orderSeq;
        o.eventId = ++eventSeq;
        o.req = req;
        o.user = u;
        o.lat = Json.num(req, "lat");
        o.lng = Json.num(req, "lng");
        o.latTo = Json.num(req, "latTo");
        o.lngTo = Json.num(req, "lngTo");
        o.created = System.currentTimeMillis();
        int delayed = (int) Json.num(req, "minutesDelayed", -1);
        o.dueAt = o.created + Math.max(0, delayed) * 60000L;
        orders.put(o.id, o);
        u.order = o;
        if (delayed > 0) o.state = "delayed";
        else search(o, false);
        return o;
    }

    /** setAcceptCommand: 0 cancel/finish, 1 accept the driver, 2 got in, 3 and 5 acknowledgements, 44 keep searching (pending, far). */
    Map<String, Object> command(User u, int command, int orderID) {
        Order o = u.order;
        if (o == null) o = orders.get(orderID) != null && orders.get(orderID).user == u ? orders.get(orderID) : u.last;
        if (o == null) return Json.obj("result", command == 0 ? "end" : "neutral");
        // the passenger's answer to the driver's request: 3 to call, 5 to lost_driver, 0 to cancel_order
        if (command == 3 && "call".equals(o.driverAction) || command == 5 && "lost_driver".equals(o.driverAction) || command == 0)
            o.driverAction = null;
        switch (command) {
            case 0:
                close(o);
                Map<String, Object> m = Json.obj("result", "end");
                m.putAll(history(u));
                return m;
            case 1:
                if (o.driver == null || "end".equals(o.state)) return Json.obj("result", status(o));
                Map<String, Object> c = Json.obj("result", "confirmed", "phone", o.driver.s("phone"));
                c.putAll(taxiDetail(u, o.driver));
                c.put("RegNo", o.driver.s("regNo"));
                return c;
            case 2:
                if ("arrived".equals(o.state)) {
                    o.state = "ride";
                    start(o);
                }
                return Json.obj("result", o.state);
            case 3:
            case 5:
                return Json.obj("result", o.state);
            case 44: // keep searching: a pending order, taken by a driver anywhere in the city
                if ("noAvailable".equals(o.state)) {
                    o.state = "delayed";
                    o.far = true;
                    o.polls = 0;
                }
                return Json.obj("result", o.state);
            default:
                return Json.obj("result", "error");
        }
    }

    Map<String, Object> confirmedData(User u) {
        Order o = u.order;
        if (o == null || o.driver == null) return Json.obj("result", status(o));
        Map<String, Object> s = searching(o), m = Json.map(s.get("confirmedData"));
        m.putAll(taxiDetail(u, o.driver));
        m.putAll(Json.obj("noteOrder", s.get("note"), "time", s.get("time"), "from", Json.str(o.req, "from"),
                "latFrom", o.lat, "lngFrom", o.lng, "to", Json.str(o.req, "to"), "latTo", o.latTo, "lngTo", o.lngTo,
                "paymmentMethodID", (int) Json.num(o.req, "paymentMethodID"), "tips", Json.num(o.req, "tips")));
        return m;
    }

    /** The affiliate sign-up (multipart form fields name, email, password, cityID). */
    Map<String, Object> register(User u, Map<String, String> f) {
        String name = f.getOrDefault("name", "").trim(), email = f.getOrDefault("email", "").trim(), err = null;
        if (name.isEmpty()) err = "Name is required.";
        else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) err = "Invalid e-mail address.";
        else if (f.getOrDefault("password", "").length() < 6) err = "The password must be at least 6 characters.";
        else if (!f.getOrDefault("cityID", "").trim().equals(String.valueOf(city.get("cityID")))) err = "Unknown city.";
        else for (User x : users.values()) if (x.email.equalsIgnoreCase(email)) err = "This e-mail is already registered.";
        if (err != null) return Json.obj("success", false, "data", err);
        u.email = email;
        if (u.name.isEmpty()) u.name = name;
        u.partner = true;
        u.approved = false;
        return Json.obj("success", true, "data", "Registered, waiting for approval.");
    }

    /** Keeps an uploaded voice message (served at /media/<name>) and lists it on its order. */
    Map<String, Object> uploadAudio(User u, int orderID, byte[] bytes) {
        Order o = orders.get(orderID);
        if (o == null || o.user != u || bytes == null || bytes.length == 0)
            return Json.obj("success", false, "data", "Unknown order or empty file.");
        return Json.obj("success", true, "data", audio(o, bytes, true));
    }

    private String audio(Order o, byte[] bytes, boolean read) {
        String name = "a" + o.id + "-" + (o.audio.size() + 1) + ".mp4";
        media.put(name, bytes);
        o.audio.add(Json.obj("audioFileName", name, "audioTime", time(System.currentTimeMillis(), "HH:mm"), "audioRead", read));
        return name;
    }

    /**
     * What the app of the driver serving an order sends: a voice message (the next poll's action
     * is "chat"), or call, lost_driver or cancel_order as action[0] until the passenger answers it;
     * cancel_order also ends the order as cancelled by the driver.
     */
    Map<String, Object> driver(String id, String action, byte[] bytes) {
        Driver d = drivers.get(id);
        Order o = d == null ? null : d.order;
        if (o == null) return Json.obj("success", false, "data", "No order for this driver.");
        if (bytes != null && bytes.length > 0) {
            o.pendingChat = true;
            return Json.obj("success", true, "data", audio(o, bytes, false));
        }
        if (!Arrays.asList("call", "lost_driver", "cancel_order").contains(action))
            return Json.obj("success", false, "data", "Unknown action.");
        o.driverAction = action;
        if (action.equals("cancel_order")) {
            close(o);
            // close() has just recorded 2, a passenger cancellation, because the order was not
            // riding. It is overwritten with 3 here so the history shows the driver's
            // cancellation.
            o.resultOrder = 3;
        }
        return Json.obj("success", true, "data", action);
    }
}
