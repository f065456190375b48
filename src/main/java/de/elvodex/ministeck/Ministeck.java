package de.elvodex.ministeck;

import de.elvodex.ministeck.gui.swing.MinisteckUI;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.SampleModel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;
import javax.media.jai.TiledImage;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/** Startklasse und Kern des Programms.
 * Lädt oder scannt das Vorlagenbild, erzeugt daraus das Ministeck (MinisteckPanel),
 * speichert und lädt es als XML und liefert die Bilder für Anzeige und Druck.
 */
public class Ministeck {

    /** Cursor für die Pipetten */
    public static Cursor pipCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

    /** Texte der Oberfläche */
    private static final ResourceBundle resources =
        ResourceBundle.getBundle("de.elvodex.ministeck.resources");

    /** Fehlerverteilung: {dx, dy, Anteil des Fehlers} je Nachbar */
    private static final float[][] JARVIS = {
        {1, 0, 7/48f}, {2, 0, 5/48f},
        {-2, 1, 3/48f}, {-1, 1, 5/48f}, {0, 1, 7/48f}, {1, 1, 5/48f}, {2, 1, 3/48f},
        {-2, 2, 1/48f}, {-1, 2, 3/48f}, {0, 2, 5/48f}, {1, 2, 3/48f}, {2, 2, 1/48f}};
    /**
     * All three filters pass the whole error on: the weights add up to 16/16, 48/48 and 4/4. No
     * entry has a negative dy, and the entries with dy 0 point only right, so error only reaches
     * studs that the row-by-row pass has not yet coloured.
     */
    private static final float[][] FLOYD_STEINBERG = {
        {1, 0, 7/16f}, {-1, 1, 3/16f}, {0, 1, 5/16f}, {1, 1, 1/16f}};
    /** Eigener Filter: die Hälfte des Fehlers nach rechts, je ein Viertel nach unten und
     * nach rechts unten */
    private static final float[][] OWN = {
        {1, 0, 2/4f}, {0, 1, 1/4f}, {1, 1, 1/4f}};

    private MinisteckUI ministeckUI;
    private MinisteckPanel ministeckPanel;
    private TiledImage displayableImage;

    public static void main(String[] args) {
        // The window is built on the event thread, as Swing requires.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MinisteckUI().setVisible(true);
            }
        });
    }

    public static String getResource(String key) {
        // An unknown key throws MissingResourceException.
        return resources.getString(key);
    }

    public void setUI(MinisteckUI aMinisteckUI) {
        ministeckUI = aMinisteckUI;
    }

    /** @return das aktuelle Ministeck, null vor dem ersten */
    public MinisteckPanel getMinisteckPanel() {
        return ministeckPanel;
    }

    /** @return das Bild des aktuellen Ministecks */
    public TiledImage getDisplayableImage() {
        return displayableImage;
    }

    /** Lädt ein Bild (bmp, jpg, png).
     * @return das Bild als RGB, null wenn das Format unbekannt ist
     */
    public TiledImage loadImage(String filename) throws IOException {
        // ImageIO.read returns null for an unknown format, and toRGB passes that on. A missing
        // file throws IOException.
        return toRGB(ImageIO.read(new File(filename)));
    }

    /** Scannt ein Bild in Farbe über SANE (scanimage, Gerät aus SANE_DEFAULT_DEVICE).
     * @return das Bild als RGB, null wenn nichts gescannt wurde
     */
    public TiledImage scanImage() {
        try {
            // Error output goes straight to this console. Standard output is read fully before
            // waitFor, so the process cannot block on a full pipe.
            Process scan = new ProcessBuilder("scanimage", "--format=png", "--mode", "Color")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            BufferedImage image = ImageIO.read(scan.getInputStream());
            // A non-zero exit throws the image away, even if one could be read.
            if (scan.waitFor() != 0) {
                return null;
            }
            return toRGB(image);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return null;
        }
    }

    /** Das Ministeck wird mit dem Farbmodell des Bildes gezeichnet, daher immer RGB. */
    private static TiledImage toRGB(BufferedImage image) {
        if (image == null) {
            return null;
        }
        // Drawing into TYPE_INT_RGB converts every source type. Transparent pixels land on the new
        // image's initial black.
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2D = rgb.createGraphics();
        g2D.drawImage(image, 0, 0, null);
        g2D.dispose();
        return new TiledImage(rgb, true);
    }

    /** Erzeugt das Ministeck aus einem Ausschnitt des angezeigten Bildes.
     * Zwei Bildpunkte der Anzeige ergeben eine Noppe; jede Noppe erhält die Farbe der
     * Farbtabelle, die ihrem Mittelwert (mit verteiltem Fehler) am nächsten liegt.
     * @param display die Anzeige mit dem (gezoomten) Bild
     * @param x1 linke Kante des Ausschnitts im angezeigten Bild
     * @param y1 obere Kante
     * @param x2 rechte Kante
     * @param y2 untere Kante
     * @return Undo-Schritt, der zum Bild zurückführt
     */
    public UndoableAction createMinisteck(ExtImageDisplay display, int x1, int y1, int x2, int y2,
                                          ColorModel colorModel, SampleModel sampleModel) {
        // Integer halving drops an odd last column or row: x1 100 and x2 261 give 80 studs.
        int width = (x2 - x1) / 2;
        int height = (y2 - y1) / 2;
        BufferedImage picture = display.getImage().getAsBufferedImage();
        float[][][] rgb = new float[width][height][3];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                for (int dx = 0; dx < 2; dx++) {
                    for (int dy = 0; dy < 2; dy++) {
                        // Stud x covers pixels x1+2x and x1+2x+1. A quarter of each of the four
                        // pixels makes the mean, so red 255, 255, 0, 0 gives 127.5.
                        int pixel = picture.getRGB(x1 + 2 * x + dx, y1 + 2 * y + dy);
                        // Alpha, in the top byte, is ignored.
                        rgb[x][y][0] += ((pixel >> 16) & 0xFF) / 4f;
                        rgb[x][y][1] += ((pixel >> 8) & 0xFF) / 4f;
                        rgb[x][y][2] += (pixel & 0xFF) / 4f;
                    }
                }
            }
        }
        // The field is replaced before the undo step is built. The step holds the original image,
        // so undo can return to the picture.
        ministeckPanel = MinisteckPanel.create(width, height);
        ministeckPanel.setUI(ministeckUI);
        ministeckPanel.fillPanel(quantize(rgb, MinisteckUI.getColorTable()));
        displayableImage = (TiledImage) ministeckPanel.paint(new Dimension(width, height), colorModel, sampleModel);
        Rectangle all = new Rectangle(0, 0, width, height);
        return new UndoCreateMinisteck(display.getOrigImage(), ministeckPanel.getPieces(all), all);
    }

    /** Ordnet jeder Noppe den Index der nächsten Farbe zu und verteilt den Fehler
     * mit dem Filter der Farbtabelle auf die noch folgenden Noppen. Die Farbe einer Noppe
     * bleibt samt empfangenem Fehler in 0..255, sonst wächst der Fehler und läuft in die
     * nächste Fläche über.
     */
    private static byte[][] quantize(float[][][] rgb, ColorTable colorTable) {
        // The colours are indexed [channel][colour index].
        byte[][] colors = colorTable.getByteColors();
        float[][] filter;
        switch (colorTable.getFilter()) {
            case ColorTable.FILTER_JARVIS:
                filter = JARVIS;
                break;
            case ColorTable.FILTER_FLOYD_STEINBERG:
                filter = FLOYD_STEINBERG;
                break;
            case ColorTable.FILTER_OWN:
                filter = OWN;
                break;
            // An unknown filter code means nearest colour with no error spread.
            default:
                filter = new float[0][];
        }
        int width = rgb.length;
        // Needs at least one column: an area under 2 pixels wide throws here.
        int height = rgb[0].length;
        byte[][] image = new byte[width][height];
        // Rows outer and columns inner: the filters rely on this order.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float[] pixel = rgb[x][y];
                for (int c = 0; c < 3; c++) {
                    // Clamping happens only once the stud has got all its error. 250 plus 20
                    // becomes 255, so the error spread on is measured from 255, not 270.
                    pixel[c] = Math.max(0, Math.min(255, pixel[c]));
                }
                int best = 0;
                float bestDistance = Float.MAX_VALUE;
                // Squared RGB distance. Because of the strict comparison below, a tie keeps the
                // lower index.
                for (int i = 0; i < colorTable.getCount(); i++) {
                    float distance = 0;
                    for (int c = 0; c < 3; c++) {
                        // A byte is signed, so the mask is needed: 240 is stored as -16.
                        float d = pixel[c] - (colors[c][i] & 0xFF);
                        distance += d * d;
                    }
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = i;
                    }
                }
                // Indexes above 127 come out negative as a byte; readers must mask them.
                image[x][y] = (byte) best;
                for (int c = 0; c < 3; c++) {
                    float error = pixel[c] - (colors[c][best] & 0xFF);
                    for (int k = 0; k < filter.length; k++) {
                        int nx = x + (int) filter[k][0];
                        int ny = y + (int) filter[k][1];
                        // There is no check for ny < 0 because no filter looks upward. Error aimed
                        // past the left, right or bottom edge is lost.
                        if (nx >= 0 && nx < width && ny < height) {
                            rgb[nx][ny][c] += error * filter[k][2];
                        }
                    }
                }
            }
        }
        return image;
    }

    /** Setzt die Teile passend zu den aktuellen Farben neu (rückgängig machbar)
     * und zeichnet das Bild des Ministecks neu.
     */
    public void recreateMinisteck(ExtImageDisplay display, ColorModel colorModel, SampleModel sampleModel) {
        // The refill is put on the undo list, so Undo brings back the former pieces.
        ministeckPanel.addUndoableAction(ministeckPanel.refillPanel());
        displayableImage = (TiledImage) ministeckPanel.paint(
            new Dimension(ministeckPanel.getWidth(), ministeckPanel.getHeight()), colorModel, sampleModel);
    }

    /** Speichert das Ministeck als XML-Datei.
     * @return true, wenn gespeichert wurde
     */
    public boolean saveMinisteck(String filename) {
        try {
            Document document = DocumentHelper.createDocument();
            // loadMinisteck hands this root element to createFromDocument.
            ministeckPanel.add2Document(document.addElement("ministeck"));
            FileOutputStream out = new FileOutputStream(filename);
            XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
            writer.write(document);
            writer.close();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return false;
        }
    }

    /** Lädt ein Ministeck aus einer XML-Datei. Bilder sind immer RGB (siehe toRGB),
     * daher wird es mit dem RGB-Standardmodell gezeichnet.
     * @return true, wenn geladen wurde
     */
    public boolean loadMinisteck(String filename) {
        try {
            Element root = new SAXReader().read(new File(filename)).getRootElement();
            MinisteckPanel panel = MinisteckPanel.createFromDocument(root);
            // The board is not taken; the current board and image stay.
            if (panel == null) {
                return false;
            }
            panel.setUI(ministeckUI);
            // This 1x1 image only supplies the standard RGB colour model and sample model.
            BufferedImage rgb = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            displayableImage = (TiledImage) panel.paint(new Dimension(panel.getWidth(), panel.getHeight()),
                                                        rgb.getColorModel(), rgb.getSampleModel());
            // The board is taken only after painting worked. If reading or painting throws, the
            // previous board stays.
            ministeckPanel = panel;
            ministeckUI.setSizeType(panel.getSizeType());
            return true;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return false;
        }
    }

    /** Speichert das Bild des Ministecks als GIF.
     * @return true, wenn gespeichert wurde
     */
    public boolean saveImage(String filename) {
        try {
            // ImageIO.write returns false when it has no writer for the format.
            return ImageIO.write(displayableImage.getAsBufferedImage(), "gif", new File(filename));
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return false;
        }
    }

    /** @return Druckbild in Farbe mit Buchstaben */
    public PlanarImage getPrintableImageColor() {
        // All three print images need a board made or loaded first. Before that the panel and
        // image are null.
        return ministeckPanel.paintColorPrint(displayableImage, displayableImage.getColorModel(),
                                              displayableImage.getSampleModel());
    }

    /** @return Druckbild in Farbe wie die Anzeige */
    public PlanarImage getPrintableImage3D() {
        return ministeckPanel.paintColorPrint3D(displayableImage, displayableImage.getColorModel(),
                                                displayableImage.getSampleModel());
    }

    /** @return Druckbild schwarz-weiss mit Buchstaben */
    public PlanarImage getPrintableImageBW() {
        return ministeckPanel.paintBW(displayableImage, displayableImage.getColorModel(),
                                      displayableImage.getSampleModel());
    }
}
