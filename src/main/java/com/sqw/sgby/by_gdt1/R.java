package com.sqw.sgby.by_gdt1;

/**
 * The app's R, which com.game.usdk.lib.R extends; its ids live in the resources that aapt packages.
 */
public class R {
    public static class attr {
    }

    public static class dimen {
    }

    public static class drawable {
    }

    public static class color {
    }

    public static class string {
    }

    public static class style {
    }

    public static class styleable {
    }

    public static class xml {
    }

    public static class id {
    }

    public static class layout {
    }

    public static class anim {
    }

    public static class bool {
    }

    public static class array {
    }

    public static class mipmap {
    }

    public static class integer {
    }
}
