/*
 * One app of the other-apps list: name, download count text, icon URL and the package name or web
 * link that a tap opens.
 */
package com.mivorio.dev540689.app521846.Models;

public class PromotedApp {

    private final String name;
    private final String download;
    private final String icon;
    private final String packageName;

    public PromotedApp(String name, String download, String icon, String packageName) {
        this.name = name;
        this.download = download;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getName() { return name; }
    public String getDownload() { return download; }
    public String getIcon() { return icon; }
    public String getPackageName() { return packageName; }
}
