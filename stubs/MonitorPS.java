/*
 * Stand-in for the region's emergency-department monitor server, which can't be reached from this
 * machine. It is not that server: a small HTTP server on 127.0.0.1 that, for each province path of
 * DettagliActivity's fixed URLs, renders a page in the layout that DettagliActivity's parser reads,
 * from a data file read again on every request (see monitor.txt). The app reaches it with no change
 * to its URLs: the JVM's http.proxyHost/http.proxyPort point at it.
 * Run: java stubs/MonitorPS.java <port> <data file>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonitorPS {
    // One page per ASL: aslba Bari, aslfg Foggia, aslbt BAT, aslbr Brindisi, aslle Lecce, aslta Taranto.
    private static final Pattern PERCORSO =
            Pattern.compile("/monitorpo/(aslba|aslfg|aslbt|aslbr|aslle|aslta)/monitorps-web/monitorps/monitorPSperASL\\.do");
    private final HttpServer server;

    public MonitorPS(int porta, final Path dati) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        server.createContext("/", scambio -> rispondi(scambio, dati));
        server.start();
    }

    public int porta() {
        return server.getAddress().getPort();
    }

    public void ferma() {
        server.stop(0);
    }

    private static void rispondi(HttpExchange scambio, Path dati) throws IOException {
        // Through a proxy the request names the whole URL; only its path chooses the page.
        Matcher percorso = PERCORSO.matcher(scambio.getRequestURI().getPath());
        boolean trovato = percorso.matches();
        String pagina = trovato ? pagina(percorso.group(1), Files.readAllLines(dati)) : "Not found";
        byte[] corpo = pagina.getBytes(StandardCharsets.UTF_8);
        scambio.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        scambio.sendResponseHeaders(trovato ? 200 : 404, corpo.length);
        scambio.getResponseBody().write(corpo);
        scambio.close();
    }

    /**
     * The parser takes the fourth div of the page as the update text, and per department a
     * div.table_container whose th names it, with the waiting row first and the in-visit row second.
     */
    private static String pagina(String asl, List<String> righe) {
        StringBuilder html = new StringBuilder("<html><body><div>Regione Puglia</div><div>Monitor Pronto Soccorso</div>")
                .append("<div>").append(asl.toUpperCase()).append("</div><div>Aggiornamento: ")
                .append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())).append("</div>");
        for (String riga : righe) {
            String[] campi = riga.split("\\|");
            if (riga.startsWith("#") || campi.length < 4 || !campi[0].trim().equals(asl))
                continue;
            html.append("<div class=\"table_container\"><table><thead><tr><th>").append(campi[1].trim())
                    .append("</th></tr></thead><tbody>").append(riga("In attesa", campi[2]))
                    .append(riga("In visita", campi[3])).append("</tbody></table></div>");
        }
        return html.append("</body></html>").toString();
    }

    // The label, then the four counts (red, yellow, green, white), or ND in the second cell.
    private static String riga(String etichetta, String conteggi) {
        StringBuilder tr = new StringBuilder("<tr><td>").append(etichetta).append("</td>");
        if (conteggi.trim().equals("ND"))
            return tr.append("<td>ND</td></tr>").toString();
        String[] numeri = conteggi.trim().split("\\s+");
        for (int i = 0; i < 4; i++)
            tr.append("<td><div class=\"cRiga").append(i + 1).append(" boxtriageS\">").append(numeri[i]).append("</div></td>");
        return tr.append("</tr>").toString();
    }

    public static void main(String[] args) throws IOException {
        MonitorPS monitor = new MonitorPS(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("MonitorPS on 127.0.0.1:" + monitor.porta() + ", data from " + args[1]);
    }
}
