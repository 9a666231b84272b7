/*
 * Lists each supported ad channel with its config name and the class that implements it. It
 * resolves a constant to its BaseChannel instance by reflection, falling back to DefaultChannel.
 */
package com.daldelia.sdk.base;

import java.lang.reflect.Method;
import java.util.Locale;

public enum ChannelType {
    Null("", "com.daldelia.sdk.base.DefaultChannel"),
    vungle("vungle", "com.daldelia.sdk.gp.ad.VungleManager"),
    unity("unity", "com.daldelia.sdk.gp.ad.UnityManager"),
    admob("admob", "com.daldelia.sdk.gp.ad.AdMobManager"),
    mobvista("mobvista", "com.daldelia.sdk.gp.ad.MobvistaManager"),
    applovin("applovin", "com.daldelia.sdk.gp.ad.ApplovinManager"),
    adcolony("adcolony", "com.daldelia.sdk.gp.ad.AdcolonyManager"),
    ironsource("ironsource", "com.daldelia.sdk.gp.ad.IronsourceManager"),
    facebook("facebook", "com.daldelia.sdk.gp.ad.FacebookManager"),
    mopub("mopub", "com.daldelia.sdk.gp.ad.MobPubManager"),
    inmobi("inmobi", "com.daldelia.sdk.gp.ad.InmobiManager"),

    baidu("baidu", "com.daldelia.sdk.ch.ad.BDModule"),
    duoku("duoku", "com.daldelia.sdk.ch.ad.DoukuModule"),
    gdt("gdt", "com.daldelia.sdk.ch.ad.GDTModule"),
    csj("csj", "com.daldelia.sdk.ch.ad.TTModule"),
    vivo("vivo", "com.daldelia.sdk.ch.ad.VivoModule"),
    mi("mi", "com.daldelia.sdk.ch.ad.MIModule"),
    oppo("oppo", "com.daldelia.sdk.ch.ad.OppoModule"),
    meizu("meizu", "com.daldelia.sdk.ch.ad.MZModule"),
    qihoo("qihoo", "com.daldelia.sdk.ch.ad.QihooModule"),
    domob("domob", "com.daldelia.sdk.ch.ad.DomobModule"),
    m4399("m4399", "com.daldelia.sdk.ch.ad.M4399Module"),
    uc("uc", "com.daldelia.sdk.ch.ad.UCModule");


    private String _name = "";
    private String clsName = "";
    /**
     * name is the lowercase key returned by getName. _clsName must name a class that has a static,
     * no-argument getInstance returning a BaseChannel.
     */
    ChannelType(String name, String _clsName) {
        _name = name;
        this.clsName = _clsName;
    }

    /**
     * Looks up the class and invokes its static getInstance on every call. A missing class or
     * method, or a result that is not a BaseChannel, is printed and replaced by
     * DefaultChannel.getInstance().
     */
    public BaseChannel Manager() {
        try {
            Class<?> cls = Class.forName(clsName);
            Method method = cls.getDeclaredMethod("getInstance");
            return (BaseChannel) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return DefaultChannel.getInstance();
    }

    public String getName() {
        return _name;
    }


    /**
     * Lowercases the name with the root locale before valueOf, so "AdMob" becomes admob whatever
     * the device's language. An unknown name, or null, gives Null.
     */
    static public ChannelType paresType(String _type_name) {
        // Because the name is lowercased, the constant Null itself is never matched: "Null"
        // becomes "null", which valueOf rejects, and the result is Null only through the fallback.
        ChannelType _type = ChannelType.Null;

        try {
            _type = ChannelType.valueOf(_type_name.toLowerCase(Locale.ROOT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _type;
    }
}
