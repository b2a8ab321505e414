// Part of the backend stand-in (not a rebuilt service): the app market's shortcut apps and the desktop
// folders it hands to cloud phones (AppMarket/AppsShortcut, AppMarket/AppsFolders), kept in memory
// and answered in the shapes ResponeAppsShortcut and ResponseAppsFolders read. Installed by OrderRoutes.
package stub.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppMarketRoutes {

    /** One desktop folder: its apps' package names and those that are imported even after the first time. */
    public static class Folder {
        public final int id;
        public final String name;
        final Map<String, Boolean> apps = new LinkedHashMap<>();

        Folder(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** The package names of the market's shortcut apps. */
    public final List<String> shortcuts = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<Folder> folders = new ArrayList<>();
    private BackendServer server;

    static AppMarketRoutes install(BackendServer server) {
        AppMarketRoutes routes = new AppMarketRoutes();
        routes.server = server;
        server.route("/AppMarket/AppsShortcut", (form, body) -> routes.shortcuts(form));
        server.route("/AppMarket/AppsFolders", (form, body) -> routes.folders(form));
        return routes;
    }

    /** Adds a folder holding these apps (force: imported again on every start) and returns it. */
    public synchronized Folder addFolder(String name, boolean force, String... packageNames) {
        Folder folder = new Folder(folders.size() + 1, name);
        for (String packageName : packageNames) {
            folder.apps.put(packageName, force);
        }
        folders.add(folder);
        return folder;
    }

    /** The shortcut apps, only those named when PackageNames (comma-separated) is given. */
    private Object shortcuts(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String names = form.getOrDefault("PackageNames", "");
        List<String> asked = Arrays.asList(names.split(","));
        List<Object> list = new ArrayList<>();
        for (String packageName : shortcuts) {
            if (names.isEmpty() || asked.contains(packageName)) {
                Map<String, Object> app = new LinkedHashMap<>();
                app.put("PackageName", packageName);
                list.add(app);
            }
        }
        return BackendServer.result(OrderRoutes.CODE_OK, "成功", list);
    }

    private synchronized Object folders(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        List<Object> list = new ArrayList<>();
        for (Folder folder : folders) {
            List<Object> apps = new ArrayList<>();
            for (Map.Entry<String, Boolean> app : folder.apps.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("packageName", app.getKey());
                item.put("isForce", app.getValue());
                apps.add(item);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("folderId", folder.id);
            item.put("folderName", folder.name);
            item.put("list", apps);
            list.add(item);
        }
        return BackendServer.result(OrderRoutes.CODE_OK, "成功", list);
    }
}
