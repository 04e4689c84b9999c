// Stands in for the IM server's cloud disk and its file server (part of the IM server replacement,
// ImServer): folders and files per disk, uploads, rename, recycle bin, capacity; in memory.
package imserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import httpform.MultipartForm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The cloud disk of the IM server replacement. A disk is a user's own (isTeam 0) or one shared by
 * isTeam and affiliateId (a group, a company). Its entries: folders (category 1) and files
 * (category 2) under a parent folder (pId, "" for the top), with their creator and last change;
 * a deleted entry sits in the recycle bin until it is recovered or deleted for good. Files come
 * in through UPLOAD_URL (kept apart until TEAM_CLOUD_DISK_MY_FILE_CREATE_FILE files them) and are
 * served under files/ID/NAME (with Range, to resume). Requests are named by their config keys.
 */
class CloudDisk {
    /** What one disk may hold, in bytes. */
    long capacity = 100L * 1024 * 1024;

    private final Map<String, JSONObject> entries = new LinkedHashMap<>();
    private final Map<String, byte[]> blobs = new LinkedHashMap<>();
    /** The name each file was uploaded under. */
    private final Map<String, String> names = new LinkedHashMap<>();
    /** Uploaded, not yet filed: fileId -> {owner, disk, folderId, name, size, url}. */
    private final Map<String, JSONObject> pending = new LinkedHashMap<>();
    /** disk -> its administrators' userIds. */
    final Map<String, List<String>> admins = new LinkedHashMap<>();
    private long clock;

    private static String diskOf(String self, JSONObject p) {
        int isTeam = p.getIntValue("isTeam");
        return isTeam == 0 ? "0:" + self : isTeam + ":" + (p.getString("affiliateId") == null ? "" : p.getString("affiliateId"));
    }

    /** Times strictly increase, so the newest change sorts first even within one millisecond. */
    private long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    JSONObject handle(String self, String selfName, String path, JSONObject p) {
        String disk = diskOf(self, p);
        switch (path) {
            case "TEAM_CLOUD_DISK_MY_FILE_QUERY": {
                String folder = p.getString("fileId") == null ? "" : p.getString("fileId");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject e : entries.values()) {
                    if (e.getString("disk").equals(disk) && !e.getBooleanValue("deleted") && e.getString("pId").equals(folder)) {
                        list.add(e);
                    }
                }
                list.sort((a, b) -> Long.compare(changed(b), changed(a)));
                return ImServer.ok(page(list, p));
            }
            case "TEAM_CLOUD_DISK_MY_FILE_SEARCH": {
                String key = p.getString("fileName") == null ? "" : p.getString("fileName");
                String folder = p.getString("folderId");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject e : entries.values()) {
                    if (e.getString("disk").equals(disk) && live(e) && e.getString("name").contains(key)
                            && (folder == null || folder.isEmpty() || under(e, folder))) {
                        list.add(e);
                    }
                }
                list.sort((a, b) -> Long.compare(changed(b), changed(a)));
                return ImServer.ok(page(list, p));
            }
            case "TEAM_CLOUD_DISK_MY_FILE_CREATE_FOLDER": {
                String name = p.getString("folderName");
                if (name == null || name.trim().isEmpty()) {
                    return ImServer.result(0, "文件夹名称不能为空", null);
                }
                String parent = p.getString("pId") == null ? "" : p.getString("pId");
                if (!parent.isEmpty() && !isFolderOf(parent, disk)) {
                    return ImServer.result(0, "文件夹不存在", null);
                }
                JSONObject e = entry(UUID.randomUUID().toString().replace("-", ""), disk, parent, name.trim(), 1, self, selfName);
                return ImServer.ok(view(e));
            }
            case "TEAM_CLOUD_DISK_MY_FILE_CREATE_FILE": {
                JSONObject up = pending.get(p.getString("fileId"));
                if (up == null || !up.getString("owner").equals(self)) {
                    return ImServer.result(0, "文件不存在", null);
                }
                if (!up.getString("disk").equals(disk)) {
                    return ImServer.result(0, "文件不属于这个网盘", null);
                }
                pending.remove(p.getString("fileId"));
                String folder = up.getString("folderId");
                JSONObject e = entry(p.getString("fileId"), disk, folder != null && isFolderOf(folder, disk) ? folder : "",
                        up.getString("name"), 2, self, selfName);
                e.put("size", up.getLongValue("size"));
                e.put("fullUrl", up.getString("url"));
                return ImServer.ok(view(e));
            }
            case "TEAM_CLOUD_DISK_MY_FILE_UPDATE": {
                JSONObject e = mine(disk, p.getString("fileId"));
                String name = p.getString("fileName");
                if (e == null || e.getBooleanValue("deleted")) {
                    return ImServer.result(0, "文件不存在", null);
                }
                if (name == null || name.trim().isEmpty()) {
                    return ImServer.result(0, "名称不能为空", null);
                }
                e.put("name", name.trim());
                touch(e, selfName);
                return ImServer.ok(null);
            }
            case "TEAM_CLOUD_DISK_MY_FILE_DELETE": {
                List<JSONObject> list = listed(disk, p);
                if (list == null) {
                    return ImServer.result(0, "文件不存在", null);
                }
                for (JSONObject e : list) {
                    e.put("fileLocation", location(e));
                    e.put("deleted", true);
                    touch(e, selfName);
                }
                return ImServer.ok(null);
            }
            case "TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject e : entries.values()) {
                    if (e.getString("disk").equals(disk) && e.getBooleanValue("deleted")) {
                        list.add(e);
                    }
                }
                list.sort((a, b) -> Long.compare(b.getLongValue("operateTime"), a.getLongValue("operateTime")));
                return ImServer.ok(page(list, p));
            }
            case "TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN_RECOVER": {
                List<JSONObject> list = listed(disk, p);
                if (list == null) {
                    return ImServer.result(0, "文件不存在", null);
                }
                for (JSONObject e : list) {
                    e.put("deleted", false);
                    // Back where it was, or to the top when its folder is gone or in the bin too.
                    if (!e.getString("pId").isEmpty() && !live(entries.get(e.getString("pId")))) {
                        e.put("pId", "");
                    }
                    touch(e, selfName);
                }
                return ImServer.ok(null);
            }
            case "TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN_DELETE": {
                List<JSONObject> list = listed(disk, p);
                if (list == null) {
                    return ImServer.result(0, "文件不存在", null);
                }
                for (JSONObject e : list) {
                    if (!e.getBooleanValue("deleted")) {
                        return ImServer.result(0, "文件不在回收站中", null);
                    }
                }
                for (JSONObject e : list) {
                    drop(e.getString("id"));
                }
                return ImServer.ok(null);
            }
            case "TEAM_CLOUD_DISK_MY_FILE_SUPPORT_UPLOAD": {
                long used = used(disk);
                long size = p.getLongValue("fileSize");
                JSONObject d = new JSONObject(true);
                d.put("isUpload", used + size <= capacity ? 1 : 0);
                d.put("beyondSize", Math.max(0, used + size - capacity));
                return ImServer.ok(d);
            }
            case "TEAM_CLOUD_DISK_MY_FILE_CAPACITY": {
                JSONObject d = new JSONObject(true);
                d.put("usedCapacity", used(disk));
                d.put("capacity", capacity);
                return ImServer.ok(d);
            }
            case "TEAM_CLOUD_DISK_FILE_QUERY_DETAIL": {
                JSONObject e = mine(disk, p.getString("fileId"));
                return e == null ? ImServer.result(0, "文件不存在", null) : ImServer.ok(view(e));
            }
            case "TEAM_CLOUD_DISK_MY_FILE_MANAGER_REMOVE_ADMIN":
            case "TEAM_CLOUD_DISK_MY_FILE_MANAGER_REMOVE_NOMINATOR": {
                // A shared disk's administrators, a file's nominated managers: taken off the list.
                boolean admin = path.endsWith("ADMIN");
                JSONObject e = admin ? null : mine(disk, p.getString("fileId"));
                List<String> list = admin ? admins.computeIfAbsent(disk, k -> new ArrayList<>())
                        : e == null || e.getJSONArray("nominators") == null ? new ArrayList<>()
                        : e.getJSONArray("nominators").toJavaList(String.class);
                if (!list.remove(p.getString("userId"))) {
                    return ImServer.result(0, admin ? "不是管理员" : "不是指定的管理员", null);
                }
                if (e != null) {
                    e.put("nominators", list);
                }
                return ImServer.ok(null);
            }
            default:
                return ImServer.result(0, "没有这个接口: " + path, null);
        }
    }

    /** A file sent to UPLOAD_URL: kept until CREATE_FILE files it; answers its fileId and url. */
    JSONObject upload(String self, JSONObject p, String baseUrl) {
        byte[] data = (byte[]) p.get("file");
        String name = p.getString("fileName");
        if (data == null || name == null) {
            return ImServer.result(0, "没有文件", null);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        blobs.put(id, data);
        names.put(id, name);
        String url = baseUrl + "files/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        JSONObject up = new JSONObject(true);
        up.put("owner", self);
        up.put("disk", diskOf(self, p));
        up.put("folderId", p.getString("folderId"));
        up.put("name", name);
        up.put("size", data.length);
        up.put("url", url);
        pending.put(id, up);
        JSONObject d = new JSONObject(true);
        d.put("fileId", id);
        d.put("url", url);
        return ImServer.ok(d);
    }

    /** The names of the files uploaded so far. */
    List<String> uploadedNames() {
        return new ArrayList<>(names.values());
    }

    /** GET files/ID/NAME: the file's bytes, from the Range's first byte when one is asked. */
    void serve(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        byte[] data;
        synchronized (this) {
            data = parts.length > 1 ? blobs.get(parts[1]) : null;
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = (int) Math.min(data.length, Long.parseLong(range.substring(6, range.length() - 1)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(range != null ? 206 : 200, data.length - from == 0 ? -1 : data.length - from);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data, from, data.length - from);
        }
    }

    /** The fields of a multipart/form-data body; the file part as "file" (bytes) and "fileName". */
    static JSONObject multipart(HttpExchange ex) throws IOException {
        JSONObject p = new JSONObject();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        List<MultipartForm.Part> parts = MultipartForm.parse(type, body);
        for (MultipartForm.Part part : parts == null ? List.<MultipartForm.Part>of() : parts) {
            if (part.fileName != null) {
                p.put(part.name, part.data);
                p.put("fileName", part.fileName);
            } else if (part.name != null) {
                p.put(part.name, part.text());
            }
        }
        return p;
    }

    private JSONObject entry(String id, String disk, String parent, String name, int category, String self, String selfName) {
        JSONObject e = new JSONObject(true);
        e.put("id", id);
        e.put("disk", disk);
        e.put("pId", parent);
        e.put("name", name);
        e.put("category", category);
        e.put("size", 0L);
        e.put("staffType", 0);
        e.put("isManager", disk.equals("0:" + self));
        e.put("creatorId", self);
        e.put("creatorName", selfName);
        e.put("uploadTime", now());
        e.put("operateTime", 0L);
        e.put("deleted", false);
        entries.put(id, e);
        return e;
    }

    private JSONObject view(JSONObject e) {
        JSONObject v = new JSONObject(true);
        v.putAll(e);
        v.remove("disk");
        v.remove("deleted");
        if (!v.containsKey("fileLocation")) {
            v.put("fileLocation", location(e));
        }
        return v;
    }

    private JSONArray page(List<JSONObject> list, JSONObject p) {
        int size = p.containsKey("size") ? Math.max(1, p.getIntValue("size")) : list.size() + 1;
        int from = (int) Math.min(list.size(), (long) p.getIntValue("page") * size);
        JSONArray a = new JSONArray();
        for (JSONObject e : list.subList(from, (int) Math.min(list.size(), (long) from + size))) {
            a.add(view(e));
        }
        return a;
    }

    private static long changed(JSONObject e) {
        return Math.max(e.getLongValue("uploadTime"), e.getLongValue("operateTime"));
    }

    private void touch(JSONObject e, String selfName) {
        e.put("operateTime", now());
        e.put("operateUserName", selfName);
    }

    private JSONObject mine(String disk, String id) {
        JSONObject e = id == null ? null : entries.get(id);
        return e != null && e.getString("disk").equals(disk) ? e : null;
    }

    /** The entries named by fileIds (comma-separated) in this disk, or null if one is not. */
    private List<JSONObject> listed(String disk, JSONObject p) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : (p.getString("fileIds") == null ? "" : p.getString("fileIds")).split(",")) {
            JSONObject e = mine(disk, id.trim());
            if (e == null) {
                return null;
            }
            list.add(e);
        }
        return list;
    }

    private boolean isFolderOf(String id, String disk) {
        JSONObject f = mine(disk, id);
        return f != null && f.getIntValue("category") != 2 && live(f);
    }

    /** Neither it nor a folder above it is in the recycle bin. */
    private boolean live(JSONObject e) {
        while (e != null) {
            if (e.getBooleanValue("deleted")) {
                return false;
            }
            e = e.getString("pId").isEmpty() ? null : entries.get(e.getString("pId"));
        }
        return true;
    }

    private boolean under(JSONObject e, String folder) {
        for (String p = e.getString("pId"); !p.isEmpty(); p = entries.get(p).getString("pId")) {
            if (p.equals(folder)) {
                return true;
            }
        }
        return false;
    }

    /** The folders above it, as /a/b/. */
    private String location(JSONObject e) {
        StringBuilder sb = new StringBuilder("/");
        for (String p = e.getString("pId"); !p.isEmpty() && entries.containsKey(p); p = entries.get(p).getString("pId")) {
            sb.insert(0, "/" + entries.get(p).getString("name"));
        }
        return sb.toString();
    }

    private long used(String disk) {
        long used = 0;
        for (JSONObject e : entries.values()) {
            if (e.getString("disk").equals(disk)) {
                used += e.getLongValue("size");
            }
        }
        return used;
    }

    /** Removes the entry and what is in it, with the files' bytes. */
    private void drop(String id) {
        JSONObject e = entries.remove(id);
        if (e == null) {
            return;
        }
        blobs.remove(id);
        for (JSONObject child : new ArrayList<>(entries.values())) {
            if (child.getString("pId").equals(id)) {
                drop(child.getString("id"));
            }
        }
    }
}
