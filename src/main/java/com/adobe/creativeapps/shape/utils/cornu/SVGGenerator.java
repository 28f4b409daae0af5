/*
 * Assembles an SVG document as text: begin seeds a builder with a fixed header, each addPath call
 * appends one path element built by the SVGPathFormatter, end closes the root element, and
 * getSvgOutput returns the text. Calls must follow that order, and a formatter must be set before
 * the first addPath.
 */
package com.adobe.creativeapps.shape.utils.cornu;

public class SVGGenerator {
    /**
     * Header up to and including the style block, with the root svg element left open for end to
     * close; its two CSS class names match the strings the class getters return.
     */
    String templateSVGString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<!-- Generator: Adobe Shape)-->\n" +
            "<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" \n" +
            "\tx=\"0px\" y=\"0px\" width=\"100%\" viewBox=\"0 0 1200 1550\" enable-background=\"new 0 0 1200 1550\" xml:space=\"preserve\">\n\n" +
            " <style>\n" +
            "\t.adbShapeStyle{\n" +
            "\t\tfill:#000000;\n" +
            "\t\tstroke:#000000;\n" +
            "\t\topacity:1.0;\n" +
            "\t}\n" +
            "\t.adbShapeDisabled{\n" +
            "fill:#e5e5e5;\n" +
            "stroke:#e5e5e5;\n" +
            "opacity:0.5;\n" +
            "} </style>\n" +
            " \n";

    private StringBuilder _svgStringBuilder;
    private SVGPathFormatter _pathFormatter;

    public String getPathEnabledCSSClass(){
        return  "adbShapeStyle";
    }

    public String getPathDisabledCSSClass(){
        return  "adbShapeDisabled";
    }

    public void setSVGPathFormatter(SVGPathFormatter pathFormatter){
        _pathFormatter = pathFormatter;
    }

    /**
     * Starts a fresh document on every call, dropping any earlier output.
     */
    public void begin(){
        _svgStringBuilder = new StringBuilder(templateSVGString);
    }

    public void addPath(XDCPath path){
        // With XDCPath.INVALID_PATH_ID the element gets no id attribute.
        addPath(path, XDCPath.INVALID_PATH_ID);
    }

    public void addPath(XDCPath path, int pathId){
        String pathSvg = _pathFormatter.formatPath(path, pathId);
        _svgStringBuilder.append(pathSvg);
    }

    public void end(){
        _svgStringBuilder.append("</svg>");
    }

    public String getSvgOutput(){
        return  _svgStringBuilder.toString();
    }
}
