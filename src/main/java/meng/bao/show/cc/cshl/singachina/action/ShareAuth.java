/*
 * Declares an empty class with no fields, constructors or methods.
 */
package meng.bao.show.cc.cshl.singachina.action;

public class ShareAuth {
}
