/*
 * Serves a CSS stylesheet over HTTP that hides every edge the current shape marks as deleted. Each
 * deleted path id becomes one id rule setting display to none. The body is built only when the
 * server writes the entity, so it reflects the model at that moment rather than when handle ran.
 */
package com.adobe.creativeapps.shape.server;

import com.adobe.creativelib.shape.model.ShapeAppModel;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class DeletionCSSHandler implements HttpRequestHandler {
    private static final String CSS_HIDE_PATTERN = "#%s{display: none}\n";

    @Override
    public void handle(HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext) throws HttpException, IOException {

        // For deleted edges e1 and e2 the body is "#e1{display: none}\n#e2{display: none}\n". With
        // no deleted edges it is empty.
        HttpEntity entity = new EntityTemplate(new ContentProducer() {
            @Override
            public void writeTo(OutputStream outstream) throws IOException {
                OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                StringBuilder sbCss = new StringBuilder();
                for (String pathId : ShapeAppModel.getInstance().getCurrentShape().getDeletedEdges()) {
                    addCssForPath(pathId, sbCss);
                }
                writer.write(sbCss.toString());
                // The flush pushes buffered characters into the server's stream. The stream is
                // left open because the server owns it.
                writer.flush();
            }
        });


        httpResponse.setHeader("Content-Type", "text/css");
        httpResponse.setEntity(entity);
    }

    private void addCssForPath(String pathId, StringBuilder sbCss) {
        sbCss.append(String.format(CSS_HIDE_PATTERN, pathId));
    }
}
