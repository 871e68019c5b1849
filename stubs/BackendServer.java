package stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which can't be had here: a small working server on 127.0.0.1
 * (the app's base_url) with the endpoints that api/ calls. Users and manifests are seeded from
 * stubs/datos.txt; tokens, departures, arrivals and novedades live in memory.
 * Run from the project's root: java stubs/BackendServer.java [port]
 */
public class BackendServer {

    public static final int PORT = 8089;

    static class Usuario {
        String id, email, clave, nombre;
    }

    static class Manifiesto {
        String numero, conductor, ciudad, departamento;
        boolean terminado;
    }

    static class NoAutorizado extends Exception {
    }

    static final Map<String, Usuario> usuarios = new ConcurrentHashMap<>();
    static final Map<String, Usuario> tokens = new ConcurrentHashMap<>();
    static final Map<String, Manifiesto> manifiestos = new ConcurrentHashMap<>();
    /** Each novedad received: its text fields, and under "imagenes" a map of part name to bytes. */
    public static final List<Map<String, Object>> novedades = Collections.synchronizedList(new ArrayList<>());
    /** The path of every request received, in order. */
    public static final List<String> peticiones = Collections.synchronizedList(new ArrayList<>());
    /** The running server; a test may add a context to it that answers as a failing backend would. */
    public static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("BackendServer on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server once; later calls leave the running one as it is. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        for (String linea : Files.readAllLines(Paths.get("stubs/datos.txt"), StandardCharsets.UTF_8)) {
            String[] c = linea.split("\\|");
            if (c[0].equals("usuario")) {
                Usuario u = new Usuario();
                u.id = c[1];
                u.email = c[2];
                u.clave = c[3];
                u.nombre = c[4];
                usuarios.put(u.email, u);
            } else if (c[0].equals("manifiesto")) {
                manifiesto(c[1], c[2], c[3], c[4]);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    private static void manifiesto(String numero, String conductor, String ciudad, String departamento) {
        Manifiesto m = new Manifiesto();
        m.numero = numero;
        m.conductor = conductor;
        m.ciudad = ciudad;
        m.departamento = departamento;
        manifiestos.put(numero, m);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        peticiones.add(path);
        Map<String, String> campos = new LinkedHashMap<>();
        Map<String, byte[]> archivos = new LinkedHashMap<>();
        leer(ex, campos, archivos);
        int code = 200;
        Object respuesta;
        try {
            respuesta = responder(path, ex.getRequestHeaders(), campos, archivos);
            if (respuesta == null) {
                code = 404;
                respuesta = mapa("status", "error", "message", "NOT_FOUND");
            }
        } catch (NoAutorizado e) {
            code = 401;
            respuesta = mapa("status", "error", "message", "TOKEN_INVALIDO");
        }
        byte[] out = json(respuesta).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object responder(String path, Headers headers, Map<String, String> campos,
                                    Map<String, byte[]> archivos) throws NoAutorizado {
        switch (path) {
            case "api/auth": {
                Usuario u = usuarios.get(String.valueOf(campos.get("email")));
                if (u == null || !u.clave.equals(campos.get("password"))) {
                    throw new NoAutorizado();
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                return mapa("token", token, "name", u.nombre);
            }
            case "api/recordarClave":
                return usuarios.containsKey(String.valueOf(campos.get("email")))
                        ? mapa("status", "ok", "message", "RECORDAR_CLAVE_OK")
                        : mapa("status", "error", "message", "EMAIL_NO_EXISTE");
            case "atiemppo_en_linea/public/updateInfo": {
                String token = headers.getFirst("Authorization");
                Usuario u = usuario(token);
                return mapa("token", token, "name", u.nombre, "email", u.email, "id", u.id);
            }
            case "api/checkDatosNovedad":
            case "api/registrarNovedad": {
                Usuario u = usuario(path.equals("api/checkDatosNovedad")
                        ? campos.get("token") : headers.getFirst("x-access-token"));
                String error = revisar(campos, u);
                if (error != null) {
                    return mapa("status", "error", "message", error);
                }
                if (path.equals("api/checkDatosNovedad")) {
                    return mapa("status", "ok", "message", "CHECK_NOVEDAD_OK");
                }
                Map<String, Object> novedad = new LinkedHashMap<>(campos);
                novedad.put("imagenes", archivos);
                novedades.add(novedad);
                return mapa("status", "ok", "message", "REGISTRAR_NOVEDAD_OK");
            }
            case "api/save": {
                usuario(campos.get("token"));
                manifiesto(campos.get("manifiesto"), campos.get("id_conductor"), campos.get("id_ciudad"),
                        campos.get("id_departamento"));
                return mapa("status", "ok", "message", "SAVE_OK");
            }
            case "api/saveLlegada": {
                usuario(headers.getFirst("x-access-token"));
                Manifiesto m = manifiestos.get(String.valueOf(campos.get("manifiesto")));
                if (m == null || m.terminado) {
                    return mapa("status", "error", "message",
                            m == null ? "SAVE_LLEGADA_MANIFIESTO_NO_EXISTE" : "SAVE_LLEGADA_MANIFIESTO_TERMINADO");
                }
                m.terminado = true;
                return mapa("status", "ok", "message", "SAVE_LLEGADA_OK");
            }
            case "api/consultarNovedades": {
                usuario(campos.get("token"));
                Manifiesto m = manifiestos.get(String.valueOf(campos.get("manifiesto")));
                if (m == null) {
                    return mapa("status", "error", "message", "REGISTRAR_NOVEDAD_MANIFIESTO_NO_EXISTE");
                }
                List<Object> lista = new ArrayList<>();
                synchronized (novedades) {
                    for (Map<String, Object> n : novedades) {
                        if (m.numero.equals(n.get("manifiesto"))) {
                            Collection<String> imagenes = ((Map<String, byte[]>) n.get("imagenes")).keySet();
                            Map<String, Object> item = mapa("novedad", n.get("novedad"), "ciudad", m.ciudad,
                                    "departamento", m.departamento);
                            if (!imagenes.isEmpty()) {
                                item.put("imagenes", new ArrayList<>(imagenes));
                            }
                            lista.add(item);
                        }
                    }
                }
                return mapa("status", "ok", "novedades", lista);
            }
            default:
                return null;
        }
    }

    private static Usuario usuario(String token) throws NoAutorizado {
        Usuario u = token == null ? null : tokens.get(token);
        if (u == null) {
            throw new NoAutorizado();
        }
        return u;
    }

    /** The message that refuses a novedad, or null when the manifest takes it from this driver. */
    private static String revisar(Map<String, String> campos, Usuario u) {
        if (isEmpty(campos.get("novedad")) || isEmpty(campos.get("titulo"))) {
            return "INVALID_REGISTRAR_NOVEDAD_PARAMS";
        }
        Manifiesto m = manifiestos.get(String.valueOf(campos.get("manifiesto")));
        if (m == null) {
            return "REGISTRAR_NOVEDAD_MANIFIESTO_NO_EXISTE";
        }
        if (m.terminado) {
            return "REGISTRAR_NOVEDAD_MANIFIESTO_TERMINADO";
        }
        return m.conductor.equals(u.id) ? null : "REGISTRAR_NOVEDAD_CONDUCTOR_NOT_MATCH";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Reads a form-url-encoded or multipart body into its text fields and its files. */
    private static void leer(HttpExchange ex, Map<String, String> campos, Map<String, byte[]> archivos)
            throws IOException {
        String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Matcher boundary = Pattern.compile("boundary=(\\S+)").matcher(tipo);
        if (tipo.startsWith("multipart/form-data") && boundary.find()) {
            for (String parte : cuerpo.split("--" + Pattern.quote(boundary.group(1)))) {
                int fin = parte.indexOf("\r\n\r\n");
                Matcher nombre = Pattern.compile("name=\"([^\"]*)\"").matcher(parte);
                if (fin < 0 || !nombre.find() || nombre.start() > fin) {
                    continue;
                }
                byte[] contenido = parte.substring(fin + 4, parte.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (parte.substring(0, fin).contains("filename=")) {
                    archivos.put(nombre.group(1), contenido);
                } else {
                    campos.put(nombre.group(1), new String(contenido, StandardCharsets.UTF_8));
                }
            }
        } else if (tipo.startsWith("application/x-www-form-urlencoded")) {
            for (String par : cuerpo.split("&")) {
                String[] kv = par.split("=", 2);
                if (kv.length == 2) {
                    campos.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static Map<String, Object> mapa(Object... claveValor) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < claveValor.length; i += 2) {
            m.put((String) claveValor[i], claveValor[i + 1]);
        }
        return m;
    }

    static String json(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                j.add(json(e.getKey()) + ":" + json(e.getValue()));
            }
            return j.toString();
        }
        if (o instanceof Collection) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object x : (Collection<?>) o) {
                j.add(json(x));
            }
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }
}
