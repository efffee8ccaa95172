package com.synero.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Framework endpoints: the app config, image upload and the files (uploads, then stubs/data/files;
 * "name.thumb_N.ext" is the image name scaled to N pixels wide).
 */
public class Core implements StubServer.Module {
    private static final Pattern THUMB = Pattern.compile("(.+)\\.thumb_(\\d+)\\.(\\w+)");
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
        Matcher thumb = THUMB.matcher(name);
        byte[] bytes;
        // a thumbnail's image name is checked like any file's, by the call in thumbnail()
        if (!Files.isRegularFile(f) && thumb.matches()) bytes = thumbnail(thumb);
        else if (name.contains("/") || name.startsWith(".") || !Files.isRegularFile(f)) throw new StubServer.NotFound("文件不存在");
        else bytes = Files.readAllBytes(f);
        String type = URLConnection.guessContentTypeFromName(name);
        return new StubServer.Raw(type == null ? "application/octet-stream" : type, bytes);
    }

    /** "p.png.thumb_200.png": p.png at most 200 pixels wide, in the format of the last ending. */
    private byte[] thumbnail(Matcher thumb) throws IOException {
        StubServer.Raw image = file(thumb.group(1));
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(image.bytes));
        if (src == null) throw new StubServer.NotFound("文件不存在");
        int w = Math.min(src.getWidth(), Integer.parseInt(thumb.group(2))), h = Math.max(1, src.getHeight() * w / src.getWidth());
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.getGraphics().drawImage(src.getScaledInstance(w, h, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, thumb.group(3), bytes);
        return bytes.toByteArray();
    }
}
