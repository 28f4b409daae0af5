/*
 * Defines a single callback that receives a graphics path.
 */
package com.adobe.creativelib.shape.model.support;

public interface IAGGraphicsPathVisitor {

  public void visit(AGGraphicsPath path);

}
