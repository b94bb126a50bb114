// Backend web service stand-in for this project (SpotArt Arquitetos, com.dorlabex.spotart_arquitetos).
// It answers the app's webservice URLs (www.galeria.example & co., pointed at this machine by
// -Djdk.net.hosts.file=stubs/hosts) on ports 80 (http) and 443 (https, stubs/tls/keystore.p12).
// State lives in memory, seeded from stubs/backend/data.json; every reply is computed from it.
// Endpoints are matched by the last path segment; /img/<name>.png serves a solid-colour PNG.
// Uses only the JDK and Gson. Start in-process with BackendServer.start(), or standalone:
//   java -cp <classes>:gson-2.10.1.jar backend.BackendServer   (from the project root)
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    public static final int PAGE_SIZE = 10;
    static final String JSON_TYPE = "application/json; charset=utf-8";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter BR_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private static boolean started, owner;
    private static HttpServer http;
    private static HttpsServer https;
    private static final Object LOCK = new Object();
    /**
     * Nothing here writes back to data.json, so every change lasts only until the process ends or
     * load() runs again.
     */
    private static JsonObject db;                                  // the whole state, guarded by LOCK
    private static final Map<String, Integer> tokens = new HashMap<>(); // password-reset token -> account id
    private static final Map<String, Integer> lastIds = new HashMap<>(); // table -> last id handed out
    private static final SecureRandom RANDOM = new SecureRandom();

    private BackendServer() {}

    public static void main(String[] args) throws InterruptedException {
        start();
        if (!owner) { log("outra instância já atende as portas 80/443; nada a fazer."); return; }
        Thread.currentThread().join(); // keep running until killed
    }

    /** Starts both listeners once per JVM; quietly does nothing if another instance holds the ports. */
    public static synchronized void start() {
        if (started) return;
        try {
            load();
            SSLContext ssl = sslContext();
            HttpServer h;
            HttpsServer s;
            try { h = HttpServer.create(new InetSocketAddress(80), 64); }
            catch (BindException e) { alreadyRunning(e); return; }
            try { s = HttpsServer.create(new InetSocketAddress(443), 64); }
            catch (BindException e) { h.stop(0); alreadyRunning(e); return; }
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            AtomicInteger n = new AtomicInteger();
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "backend-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
            for (HttpServer srv : List.of(h, s)) { srv.createContext("/", BackendServer::handle); srv.setExecutor(pool); }
            // Started from a daemon thread so the servers' dispatcher threads are daemons too:
            // an in-process user (tests) can still exit normally.
            Thread starter = new Thread(() -> { h.start(); s.start(); }, "backend-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            http = h; https = s; started = true; owner = true;
            log("ouvindo em http :80 e https :443 (dados: " + dataPath() + ")");
        } catch (IOException | InterruptedException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("backend: não foi possível iniciar: " + e + " (diretório de trabalho "
                    + System.getProperty("user.dir") + "; veja -Dbackend.data e -Dbackend.keystore)", e);
        }
    }

    private static void alreadyRunning(BindException e) throws BindException {
        if (String.valueOf(e.getMessage()).contains("denied")) throw e; // not "in use": a real problem
        started = true;
        log("porta ocupada (" + e.getMessage() + "): serviço já em execução, seguindo.");
    }

    static Path dataPath() { return Paths.get(System.getProperty("backend.data", "stubs/backend/data.json")); }

    static void load() throws IOException {
        try (Reader r = Files.newBufferedReader(dataPath(), UTF_8)) {
            synchronized (LOCK) { db = JsonParser.parseReader(r).getAsJsonObject(); tokens.clear(); lastIds.clear(); }
        }
    }

    static SSLContext sslContext() throws IOException, java.security.GeneralSecurityException {
        char[] pass = System.getProperty("backend.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("backend.keystore", "stubs/tls/keystore.p12")))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static void handle(HttpExchange ex) throws IOException {
        long t0 = System.nanoTime();
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = new LinkedHashMap<>();
        int code = 200;
        String type = JSON_TYPE;
        byte[] body;
        try {
            p = params(ex);
            if (path.contains("/img/") && name.endsWith(".png") && name.length() > 4) {
                body = png(name.substring(0, name.length() - 4));
                type = "image/png";
            } else {
                JsonObject r;
                synchronized (LOCK) { r = route(name, p); }
                if (r == null) { code = 404; r = failure("Serviço não encontrado: " + path); }
                body = GSON.toJson(r).getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = GSON.toJson(failure("Erro interno do servidor.")).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { if (!head) out.write(body); }
        Map<String, String> shown = new LinkedHashMap<>(p);
        shown.replaceAll((k, v) -> k.contains("password") ? "***" : v);
        log(ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https://" : "http://")
                + ex.getRequestHeaders().getFirst("Host") + path + " " + shown + " -> " + code
                + " " + body.length + "B " + (System.nanoTime() - t0) / 1_000_000 + "ms");
    }

    /** Query string and url-encoded form body (UTF-8); body fields win. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), m);
        byte[] b = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (b.length > 0 && (ct == null || ct.toLowerCase().startsWith("application/x-www-form-urlencoded")))
            decodeForm(new String(b, UTF_8), m);
        return m;
    }

    static void decodeForm(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    /** Its log: stderr and the file named by backend.log (default target/backend.log). */
    static synchronized void log(String msg) {
        String line = "[backend " + LocalDateTime.now().withNano(0) + "] " + msg;
        System.err.println(line);
        try {
            Path f = Paths.get(System.getProperty("backend.log", "target/backend.log")).toAbsolutePath();
            Files.createDirectories(f.getParent());
            Files.writeString(f, line + System.lineSeparator(), UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("[backend] log file: " + e);
        }
    }

    // ------------------------------------------------------------------ routing

    /** Thrown by a handler to answer {status:false, message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String message) { super(message, null, false, false); }
    }

    static JsonObject route(String ep, Map<String, String> p) {
        JsonObject r;
        try {
            r = switch (ep) {
                case "arquiteto-login" -> login(p);
                case "arquiteto-filtros" -> filters();
                case "arquiteto-dados" -> accountData(p);
                case "arquiteto-extrato" -> statement(p);
                case "arquiteto-acervo" -> collection(p);
                case "arquiteto-indicacoes" -> lists(p);
                case "arquiteto-nova-indicacao" -> newList(p);
                case "arquiteto-editar-indicacao" -> editList(p);
                case "arquiteto-excluir-indicacao" -> deleteList(p);
                case "arquiteto-adicionar-indicacao" -> addToList(p);
                case "arquiteto-remover-indicacao" -> removeFromList(p);
                case "arquiteto-enviar-indicacao" -> sendList(p);
                case "arquiteto-cadastro" -> register(p);
                case "arquiteto-dados-pessoais" -> personalData(p);
                case "arquiteto-dados-bancarios" -> bankData(p);
                case "arquiteto-esqueci-senha" -> forgotPassword(p);
                case "arquiteto-token" -> checkToken(p);
                case "arquiteto-alterar-senha" -> changePassword(p);
                case "arquiteto-push-get" -> registerDevice(p);
                default -> null;
            };
            if (r == null) return null;
        } catch (Fail f) {
            r = failure(f.getMessage());
        }
        // A few endpoints wrap their answer: {return:{…}} or {data:{…}}.
        String wrapper = switch (ep) {
            case "arquiteto-enviar-indicacao", "arquiteto-esqueci-senha" -> "return";
            case "arquiteto-token", "arquiteto-alterar-senha" -> "data";
            default -> null;
        };
        if (wrapper == null) return r;
        JsonObject o = new JsonObject();
        o.add(wrapper, r);
        return o;
    }

    // ------------------------------------------------------------------ endpoints

    static JsonObject login(Map<String, String> p) {
        JsonObject a = byEmail(str(p, "email"));
        if (a == null || !s(a, "password").equals(p.getOrDefault("password", "")))
            throw new Fail("E-mail ou senha inválidos.");
        JsonArray artists = new JsonArray();
        for (JsonObject ar : objects("artists")) {
            int id = i(ar, "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", s(ar, "name"));
            o.addProperty("image", s(ar, "image"));
            o.addProperty("count_jobs", objects("works").stream().filter(w -> i(w, "artist_id") == id).count());
            artists.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", i(a, "id"));
        d.add("artists", artists);
        d.add("banners", db.getAsJsonArray("banners").deepCopy());
        return ok("data", d);
    }

    static JsonObject filters() {
        JsonArray artists = new JsonArray();
        for (JsonObject ar : objects("artists")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i(ar, "id"));
            o.addProperty("name", s(ar, "name"));
            artists.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("artists", artists);
        d.add("types", db.getAsJsonArray("types").deepCopy());
        d.add("colors", db.getAsJsonArray("colors").deepCopy());
        return ok("data", d);
    }

    static JsonObject accountData(Map<String, String> p) {
        JsonObject a = architect(p, "id");
        JsonObject d = new JsonObject();
        for (String k : List.of("name", "email", "bank", "agency", "account_number", "account_type", "cpf"))
            d.addProperty(k, s(a, k));
        return ok("data", d);
    }

    static JsonObject statement(Map<String, String> p) {
        int id = i(architect(p, "id"), "id");
        List<JsonObject> sales = new ArrayList<>();
        for (JsonObject sale : objects("sales")) if (i(sale, "architect_id") == id) sales.add(sale);
        sales.sort(Comparator.comparing((JsonObject sale) -> s(sale, "date")).reversed());
        JsonArray paid = new JsonArray(), notPaid = new JsonArray();
        long totalPaid = 0, totalNotPaid = 0;
        for (JsonObject sale : sales) {
            List<String> names = new ArrayList<>();
            JsonArray jobs = new JsonArray();
            long sum = 0;
            for (JsonElement e : sale.getAsJsonArray("jobs")) {
                JsonObject j = e.getAsJsonObject();
                JsonObject w = find("works", i(j, "job_id"));
                String name = w == null ? "Obra " + i(j, "job_id") : s(w, "name");
                long value = cents(s(j, "value"));
                names.add(name);
                sum += value;
                JsonObject o = new JsonObject();
                o.addProperty("name", name);
                o.addProperty("value", brl(value));
                jobs.add(o);
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", String.join(", ", names));
            row.addProperty("date", LocalDate.parse(s(sale, "date")).format(BR_DATE));
            row.addProperty("value_string", brl(sum));
            row.add("jobs", jobs);
            boolean isPaid = sale.get("paid").getAsBoolean();
            (isPaid ? paid : notPaid).add(row);
            if (isPaid) totalPaid += sum; else totalNotPaid += sum;
        }
        JsonObject d = new JsonObject();
        d.add("paid", paid);
        d.add("not_paid", notPaid);
        d.addProperty("total_paid_string", brl(totalPaid));
        d.addProperty("total_not_paid_string", brl(totalNotPaid));
        return ok("data", d);
    }

    static JsonObject collection(Map<String, String> p) {
        Integer artist = intOpt(p, "filter_artist"), type = intOpt(p, "filter_type"), color = intOpt(p, "filter_color"),
                format = intOpt(p, "filter_format"), size = intOpt(p, "filter_size"),
                min = intOpt(p, "filter_price_min"), max = intOpt(p, "filter_price_max"),
                list = intOpt(p, "filter_indication"), pageParam = intOpt(p, "page");
        List<Integer> inList = null;
        if (list != null) {
            JsonObject l = find("indications", list);
            if (l == null) throw new Fail("Lista não encontrada.");
            inList = ids(l.getAsJsonArray("jobs"));
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject w : objects("works")) {
            long price = cents(s(w, "price"));
            if (given(artist) && i(w, "artist_id") != artist) continue;
            if (given(type) && i(w, "type_id") != type) continue;
            if (given(color) && i(w, "color_id") != color) continue;
            if (given(format) && i(w, "format_id") != format) continue;
            if (given(size) && i(w, "size_classification") != size) continue;
            if (given(min) && price < min * 100L) continue;
            if (given(max) && price > max * 100L) continue;
            if (inList != null && !inList.contains(i(w, "id"))) continue;
            hits.add(w);
        }
        hits.sort(Comparator.comparingInt((JsonObject w) -> i(w, "id")).reversed()); // newest first
        int page = pageParam == null || pageParam < 1 ? 1 : pageParam;
        JsonArray jobs = new JsonArray();
        for (int k = (page - 1) * PAGE_SIZE; k < Math.min(hits.size(), page * PAGE_SIZE); k++) jobs.add(work(hits.get(k)));
        JsonObject d = new JsonObject();
        d.add("jobs", jobs);
        return ok("data", d);
    }

    static JsonObject work(JsonObject w) {
        JsonObject o = new JsonObject();
        for (String k : List.of("id", "width", "height")) o.addProperty(k, i(w, k));
        o.addProperty("sold", w.has("sold") && w.get("sold").getAsBoolean());
        o.addProperty("size_classification", i(w, "size_classification"));
        for (String k : List.of("name", "price", "image", "image_big", "details", "size", "format_name", "colors_name",
                "themes_name", "features_name", "types_name", "artist_name", "year", "exibitions"))
            o.addProperty(k, s(w, k));
        return o;
    }

    static JsonObject lists(Map<String, String> p) {
        int id = i(architect(p, "id"), "id");
        JsonArray out = new JsonArray();
        for (JsonObject l : objects("indications")) {
            if (i(l, "architect_id") != id) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", i(l, "id"));
            o.addProperty("type", i(l, "type"));
            for (String k : List.of("email", "name", "client_name")) o.addProperty(k, s(l, k));
            JsonArray jobs = new JsonArray();
            for (int job : ids(l.getAsJsonArray("jobs"))) { JsonObject j = new JsonObject(); j.addProperty("id", job); jobs.add(j); }
            o.add("jobs", jobs);
            out.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("indications", out);
        return ok("data", d);
    }

    static JsonObject newList(Map<String, String> p) {
        JsonObject a = architect(p, "id");
        JsonObject l = new JsonObject();
        l.addProperty("id", 0); // given once the fields are valid
        l.addProperty("architect_id", i(a, "id"));
        l.addProperty("type", 1);
        l.addProperty("name", "");
        l.addProperty("email", "");
        l.addProperty("client_name", "");
        l.add("jobs", new JsonArray());
        applyListFields(l, p);
        l.addProperty("id", nextId("indications"));
        db.getAsJsonArray("indications").add(l);
        return ok("id", i(l, "id"));
    }

    static JsonObject editList(Map<String, String> p) {
        int architectId = i(architect(p, "id"), "id");
        JsonObject l = find("indications", intReq(p, "indication_id"));
        if (l == null || i(l, "architect_id") != architectId) throw new Fail("Lista não encontrada.");
        applyListFields(l, p);
        return ok("id", i(l, "id"));
    }

    static void applyListFields(JsonObject l, Map<String, String> p) {
        Integer type = intOpt(p, "type");
        if (type != null && type != 1 && type != 2) throw new Fail("Tipo de lista inválido.");
        if (p.containsKey("name") ? str(p, "name").isEmpty() : s(l, "name").isEmpty()) throw new Fail("Informe o nome da lista.");
        if (type != null) l.addProperty("type", type);
        for (String k : List.of("name", "email", "client_name")) if (p.containsKey(k)) l.addProperty(k, str(p, k));
    }

    static JsonObject deleteList(Map<String, String> p) {
        JsonObject l = find("indications", intReq(p, "id"));
        if (l == null) throw new Fail("Lista não encontrada.");
        db.getAsJsonArray("indications").remove(l);
        return ok();
    }

    static JsonObject addToList(Map<String, String> p) {
        JsonObject l = find("indications", intReq(p, "indication_id"));
        if (l == null) throw new Fail("Lista não encontrada.");
        int job = intReq(p, "job_id");
        if (find("works", job) == null) throw new Fail("Obra não encontrada.");
        if (ids(l.getAsJsonArray("jobs")).contains(job)) throw new Fail("Esta obra já está na lista.");
        l.getAsJsonArray("jobs").add(job);
        return ok();
    }

    static JsonObject removeFromList(Map<String, String> p) {
        JsonObject l = find("indications", intReq(p, "indication_id"));
        if (l == null) throw new Fail("Lista não encontrada.");
        JsonArray jobs = l.getAsJsonArray("jobs");
        int k = ids(jobs).indexOf(intReq(p, "job_id"));
        if (k < 0) throw new Fail("Esta obra não está na lista.");
        jobs.remove(k);
        return ok();
    }

    static JsonObject sendList(Map<String, String> p) {
        JsonObject l = find("indications", intReq(p, "id"));
        if (l == null) throw new Fail("Lista não encontrada.");
        List<Integer> jobs = ids(l.getAsJsonArray("jobs"));
        if (jobs.isEmpty()) throw new Fail("A lista não tem obras para enviar.");
        // Nothing is delivered to anyone: the list is only flagged as sent with a timestamp and
        // written to the log, though the reply says it went to the gallery.
        l.addProperty("sent", true);
        l.addProperty("sent_at", LocalDateTime.now().withNano(0).toString());
        log("SENT list=" + i(l, "id") + " name=\"" + s(l, "name") + "\" client=\"" + s(l, "client_name")
                + "\" email=" + s(l, "email") + " works=" + jobs);
        return ok("message", "Indicação enviada para a galeria.");
    }

    static JsonObject register(Map<String, String> p) {
        String name = str(p, "name"), email = str(p, "email"), password = p.getOrDefault("password", "");
        if (name.isEmpty() || !email.contains("@") || password.isEmpty()) throw new Fail("Preencha nome, e-mail e senha.");
        if (byEmail(email) != null) throw new Fail("E-mail já cadastrado.");
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId("architects"));
        a.addProperty("name", name);
        a.addProperty("email", email);
        a.addProperty("password", password);
        for (String k : List.of("bank", "agency", "account_number", "account_type", "cpf", "image")) a.addProperty(k, "");
        db.getAsJsonArray("architects").add(a);
        return ok("message", "Cadastro realizado com sucesso.");
    }

    static JsonObject personalData(Map<String, String> p) {
        JsonObject a = architect(p, "id");
        String email = str(p, "email");
        JsonObject other = byEmail(email);
        if (other != null && other != a) throw new Fail("E-mail já cadastrado.");
        if (!str(p, "name").isEmpty()) a.addProperty("name", str(p, "name"));
        if (!email.isEmpty()) a.addProperty("email", email);
        if (!p.getOrDefault("password", "").isEmpty()) a.addProperty("password", p.get("password"));
        return ok();
    }

    static JsonObject bankData(Map<String, String> p) {
        JsonObject a = architect(p, "id");
        for (String k : List.of("cpf", "account_number", "bank", "account_type", "agency"))
            if (p.containsKey(k)) a.addProperty(k, str(p, k));
        return ok();
    }

    static JsonObject forgotPassword(Map<String, String> p) {
        JsonObject a = byEmail(str(p, "email"));
        if (a == null) throw new Fail("E-mail não cadastrado.");
        String token = String.format("%06d", RANDOM.nextInt(1_000_000));
        tokens.put(token, i(a, "id"));
        // No e-mail leaves this server: the code is only written to the log, although the reply
        // says it was e-mailed.
        String line = "MAIL to=" + s(a, "email") + " token=" + token;
        log(line);
        return ok("message", "Enviamos um código de verificação para o seu e-mail.");
    }

    static JsonObject checkToken(Map<String, String> p) {
        Integer id = tokens.remove(str(p, "token"));
        if (id == null || find("architects", id) == null) throw new Fail("Código inválido.");
        JsonObject r = ok("id", String.valueOf(id));
        r.addProperty("message", "Código válido.");
        return r;
    }

    static JsonObject changePassword(Map<String, String> p) {
        JsonObject a = architect(p, "id");
        String password = p.getOrDefault("password", "");
        if (password.isEmpty()) throw new Fail("Informe a nova senha.");
        a.addProperty("password", password);
        return ok("message", "Senha alterada com sucesso.");
    }

    static JsonObject registerDevice(Map<String, String> p) {
        String device = str(p, "id_device");
        if (device.isEmpty()) throw new Fail("Dispositivo inválido.");
        if (!db.has("devices")) db.add("devices", new JsonArray());
        JsonArray devices = db.getAsJsonArray("devices");
        for (int k = devices.size() - 1; k >= 0; k--)
            if (s(devices.get(k).getAsJsonObject(), "id_device").equals(device)) devices.remove(k);
        JsonObject d = new JsonObject();
        d.addProperty("id_device", device);
        d.addProperty("platform", str(p, "platform"));
        d.addProperty("id_name", str(p, "id_name"));
        // The device is only kept in memory and logged, and nothing in this server ever sends a
        // push message to it.
        devices.add(d);
        log("DEVICE " + d);
        return ok();
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject ok() { JsonObject o = new JsonObject(); o.addProperty("status", true); return o; }
    static JsonObject ok(String key, JsonElement v) { JsonObject o = ok(); o.add(key, v); return o; }
    static JsonObject ok(String key, String v) { JsonObject o = ok(); o.addProperty(key, v); return o; }
    static JsonObject ok(String key, Number v) { JsonObject o = ok(); o.addProperty(key, v); return o; }

    static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", message);
        return o;
    }

    static String str(Map<String, String> p, String k) { return p.getOrDefault(k, "").trim(); }

    static Integer intOpt(Map<String, String> p, String k) {
        String v = str(p, k);
        if (v.isEmpty()) return null;
        try { return Integer.valueOf(v); } catch (NumberFormatException e) { throw new Fail("Parâmetro inválido: " + k + "."); }
    }

    static int intReq(Map<String, String> p, String k) {
        Integer v = intOpt(p, k);
        if (v == null) throw new Fail("Parâmetro obrigatório ausente: " + k + ".");
        return v;
    }

    static boolean given(Integer filter) { return filter != null && filter > 0; } // 0 / -1 = "todos"

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static List<JsonObject> objects(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject find(String table, int id) {
        for (JsonObject o : objects(table)) if (i(o, "id") == id) return o;
        return null;
    }

    static List<Integer> ids(JsonArray a) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsInt());
        return out;
    }

    /** Never reuses an id, even one of a deleted row. */
    static int nextId(String table) {
        int id = Math.max(lastIds.getOrDefault(table, 0), objects(table).stream().mapToInt(o -> i(o, "id")).max().orElse(0)) + 1;
        lastIds.put(table, id);
        return id;
    }

    static JsonObject byEmail(String email) {
        for (JsonObject a : objects("architects")) if (!email.isEmpty() && s(a, "email").equalsIgnoreCase(email)) return a;
        return null;
    }

    static JsonObject architect(Map<String, String> p, String key) {
        JsonObject a = find("architects", intReq(p, key));
        if (a == null) throw new Fail("Arquiteto não encontrado.");
        return a;
    }

    /** "1.500,00" -> 150000 (centavos). */
    static long cents(String brl) {
        String v = brl.trim().replace(".", "");
        int comma = v.indexOf(',');
        if (comma < 0) return Long.parseLong(v) * 100;
        String frac = (v.substring(comma + 1) + "00").substring(0, 2);
        return Long.parseLong(v.substring(0, comma)) * 100 + Long.parseLong(frac);
    }

    /** 150000 -> "1.500,00". */
    static String brl(long cents) {
        StringBuilder whole = new StringBuilder(Long.toString(cents / 100));
        for (int k = whole.length() - 3; k > 0; k -= 3) whole.insert(k, '.');
        return whole + "," + String.format("%02d", cents % 100);
    }

    /** A 120x90 solid-colour RGB PNG, colour derived from the name's hash; hand-encoded. */
    static byte[] png(String name) throws IOException {
        int w = 120, h = 90, hash = name.hashCode() * 0x9E3779B1;
        byte r = (byte) (64 + ((hash >>> 16) & 0xFF) % 160), g = (byte) (64 + ((hash >>> 8) & 0xFF) % 160),
                b = (byte) (64 + (hash & 0xFF) % 160);
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + 3 * w); // filter byte 0 (none), then RGB triples
            for (int x = 0; x < w; x++) { raw[row + 1 + 3 * x] = r; raw[row + 2 + 3 * x] = g; raw[row + 3 + 3 * x] = b; }
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w); hd.writeInt(h);
        hd.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit, truecolour, deflate, no filter method, no interlace
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", idat.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(UTF_8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
