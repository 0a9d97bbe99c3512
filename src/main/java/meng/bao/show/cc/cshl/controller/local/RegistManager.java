package meng.bao.show.cc.cshl.controller.local;

/**
 * Declares RegistManager, which has no fields or methods.
 */
public class RegistManager {
}
