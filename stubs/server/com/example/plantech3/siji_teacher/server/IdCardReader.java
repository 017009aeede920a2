/*
 * 身份证识别服务的替身（App 的 REAL_IDCARD 背后是一家 OCR 服务，这里没有哪个包能认证件上的字）。
 * 替身的约定：证件照左上角印着一块黑白方格码，每格 8×8 像素、每行 32 格，从左到右、从上到下读：
 * 深色为 1，浅色为 0，每 8 格一个字节（高位在前）；第一个字节是后面内容的字节数，内容是 UTF-8 的
 * "姓名,身份证号"。读不出这样的内容（例如证件的国徽面）时，姓名和号码留空。
 */
package com.example.plantech3.siji_teacher.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

class IdCardReader {

    static final int CELL = 8;
    static final int COLUMNS = 32;

    /** 读出的姓名、身份证号（读不出时为 ""） */
    String name = "";
    String number = "";

    /**
     * 读一张照片；不是图片时返回 null
     */
    static IdCardReader read(byte[] picture) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(picture));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return null;
        }
        IdCardReader card = new IdCardReader();
        int length = byteAt(image, 0);
        // A clear card front without the block code still gives empty fields here, while a service
        // that reads the printed text would return them.
        if (length <= 0) {
            return card;
        }
        byte[] content = new byte[length];
        for (int i = 0; i < length; i++) {
            int b = byteAt(image, i + 1);
            if (b < 0) {
                return card;
            }
            content[i] = (byte) b;
        }
        String text;
        try {
            text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(content)).toString();
        } catch (CharacterCodingException e) {
            return card;
        }
        String[] fields = text.split(",");
        if (fields.length == 2 && !fields[0].trim().isEmpty() && fields[1].trim().matches("\\d{17}[0-9Xx]")) {
            card.name = fields[0].trim();
            card.number = fields[1].trim().toUpperCase();
        }
        return card;
    }

    /**
     * 第 index 个字节；照片放不下这个字节时为 -1
     */
    private static int byteAt(BufferedImage image, int index) {
        int value = 0;
        for (int bit = 0; bit < 8; bit++) {
            int cell = index * 8 + bit;
            int x = (cell % COLUMNS) * CELL + CELL / 2;
            int y = (cell / COLUMNS) * CELL + CELL / 2;
            if (x >= image.getWidth() || y >= image.getHeight()) {
                return -1;
            }
            int rgb = image.getRGB(x, y);
            int luminance = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
            value = (value << 1) | (luminance < 128 ? 1 : 0);
        }
        return value;
    }
}
