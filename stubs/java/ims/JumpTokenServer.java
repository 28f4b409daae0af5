// Stand-in for the identity service's jump-token endpoint, which the collaboration screen calls:
// a small HTTP server on loopback that answers POST /jumptoken/v1 (form fields bearer_token and
// target_redirect_uri) with {"jump": "<target_redirect_uri>#"}, the page the signed-in user lands
// on. A request without a bearer token gets 401. Start it with the README's command; the app
// finds it through the IMS host setting (files/csdk/settings.json, imsPort, default 8960).
package ims;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class JumpTokenServer
{
    public static final int DEFAULT_PORT = 8960;

    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = ServerBootstrap.bootstrap()
                .setLocalAddress(InetAddress.getLoopbackAddress())
                .setListenerPort(port)
                .registerHandler("/jumptoken/v1", (request, response, context) -> {
                    Map<String, String> form = new HashMap<>();
                    if (request instanceof HttpEntityEnclosingRequest)
                    {
                        String body = EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity(), StandardCharsets.UTF_8);
                        for (String pair : body.split("&"))
                        {
                            String[] field = pair.split("=", 2);
                            form.put(URLDecoder.decode(field[0], "UTF-8"), field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
                        }
                    }
                    String target = form.get("target_redirect_uri");
                    String token = form.get("bearer_token");
                    if (!"POST".equals(request.getRequestLine().getMethod()) || target == null || token == null || token.isEmpty())
                    {
                        response.setStatusCode(HttpStatus.SC_UNAUTHORIZED);
                        return;
                    }
                    String jump = (target + "#").replace("\\", "\\\\").replace("\"", "\\\"");
                    response.setEntity(new StringEntity("{\"jump\": \"" + jump + "\"}", ContentType.APPLICATION_JSON));
                })
                .create();
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Jump-token server on http://127.0.0.1:" + port + "/jumptoken/v1");
        Thread.currentThread().join();
    }
}
