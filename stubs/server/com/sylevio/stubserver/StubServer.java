/*
 * Stand-in for the security company's server, which cannot be had here. A small working
 * replacement: it answers every call of com.sylevio.api.ApiService from its own state, loaded
 * from data.json beside it (companies with their settings, incident types and guards), and keeps
 * patrols and their events as they happen. POST /control/message is the control room's side: it
 * sends a message to the guard of a patrol.
 * Run: java com.sylevio.stubserver.StubServer [port] [data file] [photo folder]
 */
package com.sylevio.stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class StubServer extends NanoHTTPD {

    static class Data {
        List<Company> companies;
    }

    static class Company {
        int companyId;
        String companyCode;
        String companyName;
        Settings settings;
        List<Incident> incidents;
        List<Guard> guards;
    }

    static class Settings {
        String latitude;
        String longitude;
        int mapZoomGoogle;
        int guardDistanceFilter;
        String telephoneNumber;
    }

    static class Incident {
        int incidentId;
        String incident;
    }

    static class Guard {
        int guardId;
        String guardCode;
        String guardName;
        String password;
    }

    static class Patrol {
        int patrolId;
        int companyId;
        int guardId;
        String startDateTime;
        String endDateTime = "";
        String patrolStatus = "start";
    }

    /** One event of a patrol; photos are kept in the photo folder under the name in media. */
    public static class Event {
        public int eventId;
        public int patrolId;
        public String eventType;
        public String eventText;
        public String qrCode;
        public int incidentId;
        public String eventDateTime;
        public String latitude;
        public String longitude;
        public String media;
    }

    private final Gson gson = new Gson();
    private final List<Company> companies;
    private final File photoDir;
    private final Map<Integer, Patrol> patrols = new LinkedHashMap<Integer, Patrol>();
    private final List<Event> events = new ArrayList<Event>();

    public StubServer(int port, File dataFile, File photoDir) throws IOException {
        super("127.0.0.1", port);
        try (Reader reader = new FileReader(dataFile)) {
            companies = gson.fromJson(reader, Data.class).companies;
        }
        this.photoDir = photoDir;
        photoDir.mkdirs();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        File photos = new File(args.length > 2 ? args[2] : "target/photos");
        new StubServer(port, data, photos).start(SOCKET_READ_TIMEOUT, false);
        System.out.println("Stand-in server on http://127.0.0.1:" + port);
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The events stored so far, oldest first. */
    public synchronized List<Event> events() {
        return new ArrayList<Event>(events);
    }

    public File photoDir() {
        return photoDir;
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<String, String>();
        Map<String, String> in = new HashMap<String, String>();
        try {
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
            for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
                in.put(entry.getKey(), entry.getValue().get(0));
            }
            // Multipart parts that carry a content type arrive as files (an empty one as no path):
            // read the text ones.
            for (Map.Entry<String, String> file : files.entrySet()) {
                if (!file.getKey().equals("photo")) {
                    in.put(file.getKey(), file.getValue().isEmpty() ? ""
                            : new String(Files.readAllBytes(new File(file.getValue()).toPath()), StandardCharsets.UTF_8).trim());
                }
            }
            Object reply = route(session.getUri(), in, files.get("photo"));
            if (reply == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(reply));
        } catch (IOException | ResponseException | RuntimeException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
        }
    }

    private Object route(String uri, Map<String, String> in, String photo) throws IOException {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        if (uri.equals("/api/company/login")) {
            Company company = company(in.get("companyCode"));
            if (company == null) {
                return error("Invalid company code");
            }
            Map<String, Object> companyData = new LinkedHashMap<String, Object>();
            companyData.put("companyId", company.companyId);
            companyData.put("companyCode", company.companyCode);
            companyData.put("companyName", company.companyName);
            out.put("companyData", companyData);
            out.put("settingsData", company.settings);
            out.put("incidentData", company.incidents);
            return out;
        }
        if (uri.equals("/api/guard/login") || uri.equals("/api/sync")) {
            Company company = company(in.get("companyCode"));
            if (company == null) {
                return error("Invalid company code");
            }
            Guard guard = null;
            for (Guard g : company.guards) {
                if (g.guardCode.equalsIgnoreCase(String.valueOf(in.get("guardCode")))) {
                    guard = g;
                }
            }
            if (uri.equals("/api/sync")) {
                out.put("settingsData", company.settings);
                out.put("incidentData", company.incidents);
            } else if (guard == null || !guard.password.equals(in.get("password"))) {
                return error("Invalid guard code or password");
            }
            if (guard != null) {
                Map<String, Object> guardData = new LinkedHashMap<String, Object>();
                guardData.put("guardId", guard.guardId);
                guardData.put("guardCode", guard.guardCode);
                guardData.put("guardName", guard.guardName);
                guardData.put("patrolling", openPatrol(guard.guardId));
                out.put("guardData", guardData);
            }
            return out;
        }
        if (uri.equals("/api/patrol/start")) {
            int companyId = number(in, "companyId");
            int guardId = number(in, "guardId");
            if (!hasGuard(companyId, guardId)) {
                return error("Invalid guard");
            }
            Patrol patrol = new Patrol();
            patrol.patrolId = patrols.size() + 1;
            patrol.companyId = companyId;
            patrol.guardId = guardId;
            patrol.startDateTime = now();
            patrols.put(patrol.patrolId, patrol);
            addEvent(patrol, "start", in);
            out.put("patrolId", patrol.patrolId);
            return out;
        }
        if (uri.startsWith("/api/patrol/") && !uri.equals("/api/patrol/messages")) {
            Patrol patrol = patrols.get(number(in, "patrolId"));
            if (patrol == null || patrol.companyId != number(in, "companyId") || patrol.guardId != number(in, "guardId")
                    || !patrol.patrolStatus.equals("start")) {
                return error("Invalid patrol");
            }
            String type = uri.substring("/api/patrol/".length());
            if (type.equals("incident") && !hasIncident(patrol.companyId, number(in, "incidentId"))) {
                return error("Invalid incident");
            }
            if (type.equals("message")) {
                type = photo == null ? "msgin" : "photo";
                if (photo == null && (in.get("message") == null || in.get("message").isEmpty())) {
                    return error("Message or photo is missing");
                }
            } else if (!type.matches("sos|location|scan|incident|end")) {
                return null;
            }
            Event event = addEvent(patrol, type, in);
            if (photo != null) {
                event.media = event.eventId + ".jpg";
                Files.copy(new File(photo).toPath(), new File(photoDir, event.media).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            if (type.equals("end")) {
                patrol.patrolStatus = "end";
                patrol.endDateTime = event.eventDateTime;
            }
            out.put("eventId", event.eventId);
            return out;
        }
        if (uri.equals("/control/message")) {
            Patrol patrol = patrols.get(number(in, "patrolId"));
            if (patrol == null) {
                return error("Invalid patrol");
            }
            out.put("eventId", addEvent(patrol, "msgout", in).eventId);
            return out;
        }
        if (uri.equals("/api/patrol/messages") || uri.equals("/api/history/detail")) {
            boolean messages = uri.equals("/api/patrol/messages");
            Patrol patrol = patrols.get(number(in, "patrolId"));
            List<Event> list = new ArrayList<Event>();
            if (patrol != null && patrol.companyId == number(in, "companyId")
                    && (!messages || patrol.guardId == number(in, "guardId"))) {
                for (Event event : events) {
                    if (event.patrolId == patrol.patrolId && (!messages || event.eventType.equals("msgout"))) {
                        list.add(event);
                    }
                }
            }
            if (list.isEmpty()) {
                return error(messages ? "No message for this patrolling" : "No patrolling events");
            }
            out.put("events", list);
            return out;
        }
        if (uri.equals("/api/history")) {
            int companyId = number(in, "companyId");
            int guardId = number(in, "guardId");
            List<Patrol> list = new ArrayList<Patrol>();
            for (Patrol patrol : patrols.values()) {
                if (patrol.companyId == companyId && patrol.guardId == guardId) {
                    list.add(patrol);
                }
            }
            if (list.isEmpty()) {
                return error("No patrolling history");
            }
            out.put("patrols", list);
            return out;
        }
        return null;
    }

    private Event addEvent(Patrol patrol, String type, Map<String, String> in) {
        Event event = new Event();
        event.eventId = events.size() + 1;
        event.patrolId = patrol.patrolId;
        event.eventType = type;
        event.eventText = in.get("message");
        event.qrCode = in.get("qrCode");
        event.incidentId = in.containsKey("incidentId") ? number(in, "incidentId") : 0;
        event.eventDateTime = now();
        event.latitude = in.containsKey("latitude") ? in.get("latitude") : "";
        event.longitude = in.containsKey("longitude") ? in.get("longitude") : "";
        events.add(event);
        return event;
    }

    private Company company(String code) {
        for (Company company : companies) {
            if (company.companyCode.equalsIgnoreCase(String.valueOf(code))) {
                return company;
            }
        }
        return null;
    }

    private Company company(int companyId) {
        for (Company company : companies) {
            if (company.companyId == companyId) {
                return company;
            }
        }
        return null;
    }

    private boolean hasGuard(int companyId, int guardId) {
        Company company = company(companyId);
        if (company != null) {
            for (Guard guard : company.guards) {
                if (guard.guardId == guardId) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasIncident(int companyId, int incidentId) {
        Company company = company(companyId);
        if (company != null) {
            for (Incident incident : company.incidents) {
                if (incident.incidentId == incidentId) {
                    return true;
                }
            }
        }
        return false;
    }

    private int openPatrol(int guardId) {
        int open = 0;
        for (Patrol patrol : patrols.values()) {
            if (patrol.guardId == guardId && patrol.patrolStatus.equals("start")) {
                open = patrol.patrolId;
            }
        }
        return open;
    }

    private static int number(Map<String, String> in, String name) {
        try {
            return Integer.parseInt(String.valueOf(in.get(name)).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> error(String text) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("error", text);
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
