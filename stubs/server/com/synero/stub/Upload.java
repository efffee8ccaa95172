package com.synero.stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Video and audio upload (multipart field "content"); the files are served back under uploads/. Images: Core. */
public class Upload implements StubServer.Module {
    private final Path dir;

    public Upload() {
        try {
            dir = Files.createTempDirectory("stub-media");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void register(StubServer s) {
        s.route("POST", "v4/videos", r -> store(s, r.files.get("content"), ".mp4", "请选择要上传的视频"));
        s.route("POST", "v4/audios", r -> store(s, r.files.get("content"), ".aac", "请选择要上传的音频"));
        s.route("GET", "uploads/{name}", r -> {
            Path f = dir.resolve(r.p("name"));
            if (r.p("name").contains("/") || !Files.isRegularFile(f)) throw new StubServer.ApiError(404, "文件不存在");
            String type = URLConnection.guessContentTypeFromName(r.p("name"));
            return new StubServer.Raw(type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
        });
    }

    private Map<String, Object> store(StubServer s, StubServer.Part part, String ext, String empty) throws IOException {
        if (part == null || part.bytes.length == 0) throw new StubServer.ApiError(40001, empty);
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        Files.write(dir.resolve(name), part.bytes);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", s.base + "uploads/" + name);
        return m;
    }
}
