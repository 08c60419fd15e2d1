package com.game.usdk.lib;

/**
 * 静态化的R文件.
 */
public final class R {
    public static final class attr extends com.sqw.sgby.by_gdt1.R.attr {
    }

    public static final class dimen extends com.sqw.sgby.by_gdt1.R.dimen {
    }

    public static final class drawable extends com.sqw.sgby.by_gdt1.R.drawable {
    }

    public static final class color extends com.sqw.sgby.by_gdt1.R.color {
    }

    public static final class string extends com.sqw.sgby.by_gdt1.R.string {
    }

    public static final class style extends com.sqw.sgby.by_gdt1.R.style {
    }

    public static final class styleable extends com.sqw.sgby.by_gdt1.R.styleable {
    }

    public static final class xml extends com.sqw.sgby.by_gdt1.R.xml {
    }

    public static final class id extends com.sqw.sgby.by_gdt1.R.id {
    }

    public static final class layout extends com.sqw.sgby.by_gdt1.R.layout {
    }

    public static final class anim extends com.sqw.sgby.by_gdt1.R.anim {
    }

    public static final class bool extends com.sqw.sgby.by_gdt1.R.bool {
    }

    public static final class array extends com.sqw.sgby.by_gdt1.R.array {
    }

    public static final class mipmap extends com.sqw.sgby.by_gdt1.R.mipmap {
    }

    public static final class integer extends com.sqw.sgby.by_gdt1.R.integer {
    }
}
