// Stand-in for the app's dispatch back end and the Google web APIs, for running and testing the app
// on this machine: the Google-style web APIs (geocode forward and reverse, directions, place
// details, nearby search, place autocomplete), answered from a small gazetteer of the city.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Google {

    private final List<Map<String, Object>> places = new ArrayList<>();
    private final Map<String, Object> city, cfg;
    private final double speedKmh;

    Google(Path dataDir, Backend backend) throws IOException {
        Map<String, Object> m = Json.object(new String(Files.readAllBytes(dataDir.resolve("places.json")), StandardCharsets.UTF_8));
        for (Object o : Json.list(m, "places")) places.add(Json.map(o));
        city = backend.city;
        cfg = backend.cfg;
        speedKmh = backend.speedKmh;
    }

    /** Answers one Google-style path with its query parameters. */
    String answer(String path, Map<String, String> q) {
        // Only "en" changes the text: any other language value, or none, gives the local names,
        // whereas Google answers in whichever language is asked for. The key parameter is never
        // read, so a request without an API key succeeds here, while Google answers it with
        // REQUEST_DENIED.
        boolean en = "en".equals(q.get("language"));
        switch (path) {
            case "/maps/api/geocode/json":
                return q.containsKey("latlng") ? reverse(q.get("latlng"), en) : forward(q.getOrDefault("address", ""), en);
            case "/maps/api/directions/json":
                return directions(point(q.get("origin")), point(q.get("destination")), en);
            case "/maps/api/place/details/json": {
                Map<String, Object> p = byId(q.get("placeid") != null ? q.get("placeid") : q.get("place_id"));
                if (p == null) return Json.write(Json.obj("status", "NOT_FOUND"));
                return Json.write(Json.obj("status", "OK", "result", Json.obj("place_id", p.get("id"), "name", name(p, en),
                        "formatted_address", address(p, en), "geometry", geometry(p))));
            }
            case "/maps/api/place/nearbysearch/json": {
                double[] at = point(q.get("location"));
                if (at == null) return Json.write(Json.obj("status", "INVALID_REQUEST", "results", new ArrayList<Object>()));
                // A missing radius falls back to 500 m here and rankby is never read, whereas
                // Google rejects a nearby search that gives neither a radius nor rankby=distance.
                double radius = q.containsKey("radius") ? Double.parseDouble(q.get("radius")) : 500;
                List<Object> results = new ArrayList<>();
                for (Map<String, Object> p : nearest(at))
                    if (km(p, at) * 1000 <= radius && (q.get("type") == null || Json.list(p, "types").contains(q.get("type"))))
                        results.add(Json.obj("name", name(p, en), "vicinity", Json.str(p, "area") + ", " + cityName(en),
                                "geometry", geometry(p), "place_id", p.get("id"), "reference", p.get("id")));
                return Json.write(Json.obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results));
            }
            case "/maps/api/place/autocomplete/json": {
                String input = q.getOrDefault("input", "").trim().toLowerCase();
                List<Object> predictions = new ArrayList<>();
                if (!input.isEmpty())
                    for (Map<String, Object> p : places)
                        if (name(p, false).toLowerCase().contains(input) || name(p, true).toLowerCase().contains(input))
                            predictions.add(Json.obj("description", address(p, en), "place_id", p.get("id")));
                return Json.write(Json.obj("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions));
            }
            default:
                return null;
        }
    }

    private String forward(String address, boolean en) {
        List<String> parts = new ArrayList<>();
        List<String> drop = Arrays.asList(Json.str(city, "citySearch"), Json.str(city, "citySearchEn"),
                Json.str(city, "countrySearch"), Json.str(cfg, "countrySearchEn"));
        for (String s : address.split(",")) if (!s.trim().isEmpty() && !drop.contains(s.trim())) parts.add(s.trim());
        String text = String.join(", ", parts).toLowerCase();
        List<Object> results = new ArrayList<>();
        if (!text.isEmpty())
            for (Map<String, Object> p : places) {
                String bg = name(p, false).toLowerCase(), enName = name(p, true).toLowerCase();
                if (bg.contains(text) || enName.contains(text) || text.contains(bg) || text.contains(enName))
                    results.add(result(p, en));
            }
        return Json.write(Json.obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results));
    }

    private String reverse(String latlng, boolean en) {
        double[] at = point(latlng);
        if (at == null) return Json.write(Json.obj("status", "INVALID_REQUEST", "results", new ArrayList<Object>()));
        List<Object> results = new ArrayList<>();
        // the gazetteer knows the city's area only: elsewhere (e.g. 0,0) there is no address
        boolean inCity = at[0] <= Json.num(city, "nwLat") && at[0] >= Json.num(city, "seLat")
                && at[1] >= Json.num(city, "nwLng") && at[1] <= Json.num(city, "seLng");
        for (Map<String, Object> p : nearest(at)) if (inCity && results.size() < 3) results.add(result(p, en));
        return Json.write(Json.obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results));
    }

    private Map<String, Object> result(Map<String, Object> p, boolean en) {
        List<Object> comps = new ArrayList<>();
        String type = (String) Json.list(p, "types").get(0);
        if (type.equals("route")) {
            if (p.get("number") != null) comps.add(component(Json.str(p, "number"), "street_number"));
            comps.add(component(name(p, en), "route"));
        } else {
            comps.add(component(name(p, en), type));
            Map<String, Object> street = nearestRoute(p);
            if (street != null) comps.add(component(name(street, en), "route"));
        }
        if (!type.equals("neighborhood")) comps.add(component(Json.str(p, "area"), "neighborhood"));
        comps.add(component(cityName(en), "locality"));
        comps.add(component(countryName(en), "country"));
        // These results lack the top-level types and the location_type and viewport inside
        // geometry that Google's geocode results carry.
        return Json.obj("address_components", comps, "formatted_address", address(p, en), "geometry", geometry(p),
                "place_id", p.get("id"));
    }

    private static Map<String, Object> component(String name, String type) {
        return Json.obj("long_name", name, "short_name", name, "types", Arrays.asList(type, "political"));
    }

    private Map<String, Object> nearestRoute(Map<String, Object> p) {
        for (Map<String, Object> r : nearest(new double[]{Json.num(p, "lat"), Json.num(p, "lng")}))
            if (Json.list(r, "types").contains("route")) return r;
        return null;
    }

    private String directions(double[] from, double[] to, boolean en) {
        if (from == null || to == null)
            return Json.write(Json.obj("status", "INVALID_REQUEST", "routes", new ArrayList<Object>()));
        // The route here is one straight leg at the fixed speedKmh, with a single step and no
        // html_instructions, summary or bounds, whereas Google follows the road network and gives
        // turn-by-turn steps.
        int metres = (int) Math.round(Backend.km(from[0], from[1], to[0], to[1]) * 1000);
        int seconds = (int) Math.round(metres / (speedKmh / 3.6));
        Map<String, Object> distance = Json.obj("text", metres < 1000 ? metres + " m"
                : String.format(Locale.US, "%.1f %s", metres / 1000.0, en ? "km" : "км"), "value", metres);
        int min = Math.max(1, Math.round(seconds / 60f));
        Map<String, Object> duration = Json.obj("text", en ? min + (min == 1 ? " min" : " mins") : min + " мин.", "value", seconds);
        String points = polyline(from, to);
        Map<String, Object> start = Json.obj("lat", from[0], "lng", from[1]), end = Json.obj("lat", to[0], "lng", to[1]);
        Map<String, Object> step = Json.obj("distance", distance, "duration", duration, "start_location", start,
                "end_location", end, "polyline", Json.obj("points", points), "travel_mode", "DRIVING");
        Map<String, Object> leg = Json.obj("distance", distance, "duration", duration, "start_location", start,
                "end_location", end, "steps", Collections.singletonList(step));
        return Json.write(Json.obj("status", "OK", "routes", Collections.singletonList(Json.obj("legs",
                Collections.singletonList(leg), "overview_polyline", Json.obj("points", points)))));
    }

    /** Google's encoded polyline of the straight segment, with a point about every 100 m as a road has. */
    static String polyline(double[] a, double[] b) {
        StringBuilder s = new StringBuilder();
        int n = Math.max(1, (int) Math.ceil(Backend.km(a[0], a[1], b[0], b[1]) * 10));
        long lat = 0, lng = 0;
        for (int i = 0; i <= n; i++) {
            long pLat = Math.round((a[0] + (b[0] - a[0]) * i / n) * 1e5), pLng = Math.round((a[1] + (b[1] - a[1]) * i / n) * 1e5);
            encode(pLat - lat, s);
            encode(pLng - lng, s);
            lat = pLat;
            lng = pLng;
        }
        return s.toString();
    }

    private static void encode(long v, StringBuilder s) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            s.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        s.append((char) (v + 63));
    }

    private static double[] point(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private List<Map<String, Object>> nearest(final double[] at) {
        List<Map<String, Object>> l = new ArrayList<>(places);
        Collections.sort(l, (a, b) -> Double.compare(km(a, at), km(b, at)));
        return l;
    }

    private static double km(Map<String, Object> p, double[] at) {
        return Backend.km(Json.num(p, "lat"), Json.num(p, "lng"), at[0], at[1]);
    }

    private Map<String, Object> byId(String id) {
        for (Map<String, Object> p : places) if (p.get("id").equals(id)) return p;
        return null;
    }

    private static String name(Map<String, Object> p, boolean en) {
        return Json.str(p, en ? "en" : "name");
    }

    private String cityName(boolean en) {
        return Json.str(city, en ? "citySearchEn" : "citySearch");
    }

    private String countryName(boolean en) {
        return en ? Json.str(cfg, "countrySearchEn") : Json.str(city, "countrySearch");
    }

    private String address(Map<String, Object> p, boolean en) {
        String n = name(p, en) + (p.get("number") != null ? " " + p.get("number") : "");
        return n + ", " + cityName(en) + ", " + countryName(en);
    }

    private static Map<String, Object> geometry(Map<String, Object> p) {
        return Json.obj("location", Json.obj("lat", p.get("lat"), "lng", p.get("lng")));
    }
}
