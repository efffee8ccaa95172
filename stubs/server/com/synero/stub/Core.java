package com.synero.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/** Framework endpoints: the app config, image upload and the files (uploads, then stubs/data/files). */
public class Core implements StubServer.Module {
    private final Path uploads;

    public Core() {
        try {
            uploads = Files.createTempDirectory("stub-uploads");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void register(StubServer s) {
        s.route("GET", "v4/configs", r -> s.seed("configs.json"));
        s.route("POST", "v4/images", r -> upload(s, r.files.get("content")));
        s.route("GET", "files/{name}", r -> file(r.p("name")));
    }

    private Map<String, Object> upload(StubServer s, StubServer.Part part) throws IOException {
        if (part == null || part.bytes.length == 0) throw new StubServer.ApiError(40001, "请选择要上传的图片");
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(part.bytes));
        if (img == null) throw new StubServer.ApiError(40002, "图片格式不正确");
        int dot = part.filename.lastIndexOf('.');
        String name = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? ".jpg" : part.filename.substring(dot));
        Files.write(uploads.resolve(name), part.bytes);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", s.base + "files/" + name);
        m.put("image_width", img.getWidth());
        m.put("image_height", img.getHeight());
        return m;
    }

    private StubServer.Raw file(String name) throws IOException {
        Path f = uploads.resolve(name);
        if (!Files.isRegularFile(f)) f = StubServer.DATA.resolve("files").resolve(name);
        if (name.contains("/") || name.startsWith(".") || !Files.isRegularFile(f)) throw new StubServer.ApiError(404, "文件不存在");
        String type = URLConnection.guessContentTypeFromName(name);
        return new StubServer.Raw(type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
    }
}
