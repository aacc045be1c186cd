// Stands in for the app's backend: QR codes, placeholder images and résumé PDFs it hands out.
package com.solnevan.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.fontbox.ttf.TrueTypeCollection;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class Docs {
    static final String CJK_FONT = "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc";

    static byte[] qr(String text) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            return png(img);
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    /** A plain solid image; the colour comes from the name so different pictures tell apart. */
    static byte[] solid(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, rgb);
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Writes the lines on A4 pages; a line starting with "#" is a heading. Without the CJK font only Latin text is kept. */
    static byte[] pdf(List<String> lines) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            TrueTypeCollection ttc = new File(CJK_FONT).exists() ? new TrueTypeCollection(new File(CJK_FONT)) : null;
            try {
                PDFont font;
                if (ttc != null) {
                    List<TrueTypeFont> fonts = new ArrayList<>();
                    ttc.processAllFonts(fonts::add);
                    font = PDType0Font.load(doc, fonts.get(0), true);
                } else {
                    font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
                }
                PDPageContentStream cs = null;
                float y = 0, width = PDRectangle.A4.getWidth() - 100;
                for (String raw : lines) {
                    boolean head = raw.startsWith("#");
                    float size = head ? 15 : 11;
                    String text = head ? raw.substring(1) : raw;
                    text = ttc == null ? text.replaceAll("[^\\x20-\\x7E]", "") : text.replaceAll("\\p{Cntrl}", " ");
                    for (String line : wrap(text, font, size, width)) {
                        if (cs == null || y < 60) {
                            if (cs != null) cs.close();
                            PDPage page = new PDPage(PDRectangle.A4);
                            doc.addPage(page);
                            cs = new PDPageContentStream(doc, page);
                            y = PDRectangle.A4.getHeight() - 60;
                        }
                        if (head) y -= 8;
                        cs.beginText();
                        cs.setFont(font, size);
                        cs.newLineAtOffset(50, y);
                        cs.showText(line);
                        cs.endText();
                        y -= size + 7;
                    }
                }
                if (cs != null) cs.close();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                doc.save(out);
                return out.toByteArray();
            } finally {
                if (ttc != null) ttc.close();
            }
        }
    }

    private static List<String> wrap(String text, PDFont font, float size, float width) throws IOException {
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (font.getStringWidth(line.toString() + c) / 1000 * size > width) {
                out.add(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        out.add(line.toString());
        return out;
    }
}
