package standin;

/** Lets the tests read what the stand-in server holds, as the back end's staff would see it. */
public final class Probe {

    private Probe() {
    }

    /** The name of the passenger registered with this phone number (digits only), or null. */
    public static String nameOf(Server server, String phone) {
        synchronized (server.backend) {
            for (Backend.User u : server.backend.users.values()) if (u.phone.equals(phone)) return u.name;
        }
        return null;
    }

    public static int users(Server server) {
        synchronized (server.backend) {
            return server.backend.users.size();
        }
    }
}
