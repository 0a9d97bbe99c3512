/*
 * Builds scene image addresses under one fixed base path in the form scene_flip.jpg. The overloads
 * accept the scene id and the flip index as either int or String.
 */
package meng.bao.show.cc.cshl.net;

public class UrlMaker {
    
    /**
     * Like getFlipSceneImg but with an f prefix on the scene id, so scene "12" and flip 3 give a
     * path ending in f12_3.jpg.
     */
    public static String getFlipSceneImg_encode(String scene_id, int flip) {

        String parma = "f" + scene_id + "_";
        String custom_dir = "https://s1.cdn.example/files/scene/" + parma + flip + ".jpg";
        return custom_dir;
    }

    public static String getFlipSceneImg(String scene_id, String flip) {

        String parma = scene_id + "_";
        String custom_dir = "https://s1.cdn.example/files/scene/" + parma + flip + ".jpg";
        return custom_dir;
    }

    /**
     * Scene 7 and flip 2 give a path ending in 7_2.jpg; the other overloads build the same string.
     */
    public static String getFlipSceneImg(int scene_id, int flip) {

        String parma = scene_id + "_";
        String custom_dir = "https://s1.cdn.example/files/scene/" + parma + flip + ".jpg";
        return custom_dir;
    }

    public static String getFlipSceneImg(String scene_id, int flip) {

        String parma = scene_id + "_";
        String custom_dir = "https://s1.cdn.example/files/scene/" + parma + flip + ".jpg";
        return custom_dir;
    }

    public static String getFlipSceneImg(int scene_id, String flip) {

        String parma = scene_id + "_";
        String custom_dir = "https://s1.cdn.example/files/scene/" + parma + flip + ".jpg";
        return custom_dir;
    }
}
