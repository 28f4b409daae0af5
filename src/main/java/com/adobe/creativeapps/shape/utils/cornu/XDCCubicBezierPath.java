/*
 * Holds one cubic Bézier segment (a start point, two control points and an end point) and writes
 * it as an SVG d attribute with one move and one curve command.
 */
package com.adobe.creativeapps.shape.utils.cornu;

public class XDCCubicBezierPath  extends XDCPath{
    private  final String kSVG_PATH_CUBIC_BEZIER_TEMPLATE= "d=\"M%s C%s %s %s\"";
    XDCPoint _mPt, _c1, _c2, _ePt;

    public XDCCubicBezierPath(XDCPoint mpt, XDCPoint c1, XDCPoint c2, XDCPoint ept){
        _mPt = mpt;
        _c1 = c1;
        _c2 = c2;
        _ePt = ept;
    }

    /**
     * Reads the first four entries of each array in the order start, control, control, end, so
     * both arrays need at least four.
     */
    public  XDCCubicBezierPath(float xCords[], float yCords[]){
        _mPt = new XDCPoint(xCords[0], yCords[0]);
        _c1 = new XDCPoint(xCords[1], yCords[1]);
        _c2 = new XDCPoint(xCords[2], yCords[2]);
        _ePt = new XDCPoint(xCords[3], yCords[3]);
    }

    @Override
    public String toSvg() {
        return String.format(kSVG_PATH_CUBIC_BEZIER_TEMPLATE, _mPt.getString(), _c1.getString(), _c2.getString(), _ePt.getString());
    }

    public void setMovePt(XDCPoint mpt){
        _mPt = mpt;
    }
}
