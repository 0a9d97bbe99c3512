/*
 * Declares an empty class with no fields or methods.
 */
package meng.bao.show.cc.cshl.data.model.sc;

public class SCVideoListBean {
}
