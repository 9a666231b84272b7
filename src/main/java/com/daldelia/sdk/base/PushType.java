/*
 * Ad categories, each with an int code and a short name.
 */
package com.daldelia.sdk.base;

public enum PushType {
	Null(-1, ""),
    AD(0, "ad"),
	Video(1, "video"),
	Banner(2, "banner"),
    Native(3, "native"),
    Open(4, "open");

	public int value = 0;
    public String name = "";
	PushType(int _value, String name) {
		value = _value;
        this.name = name;
	}

    /**
     * Codes 0 to 4 map directly and 5 maps to AD. Higher codes map by band: 10 to 19 is AD, 20 to
     * 29 is Video, 30 and up is Native. Anything else, such as 7 or -1, is Null.
     */
    public static PushType Parse(int v) {
        if (v == 0) {
            return AD;
        } else if (v == 1) {
            return Video;
        } else if (v == 2) {
            return Banner;
        } else if (v == 3) {
            return Native;
        } else if (v == 4) {
            return Open;
        } else if (v == 5) {
            return AD;
        }

        if (v >= 30) {
            return Native;
        } else if (v >= 20) {
            return Video;
        } else if (v >= 10) {
            return AD;
        }
        return Null;
    }
}
