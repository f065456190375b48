/*
 * Prints a mosaic image and its lists through the Java print API, in five modes: the image fitted
 * to one page, the image cut into numbered page tiles, black-and-white tiles followed by a color
 * legend page, a material list and a color reference list. The public entry methods store the
 * mode, image, color table and material counts in fields and then call print(), which sets the
 * orientation, works out the tile grid and opens the print dialog. The printer job then calls
 * print(Graphics, PageFormat, int) once per page index, which dispatches to a drawing helper for
 * the current mode. The page format is static and shared by all instances, and setUI should be
 * called first because printing and the image helpers use the UI for repaint and status text.
 */
package de.elvodex.ministeck;

import de.elvodex.ministeck.gui.swing.MinisteckUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Iterator;
import java.util.Vector;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.media.jai.TiledImage;
import javax.swing.JOptionPane;

public class ImagePrint implements Printable {

    // Parameter fuer print
    public static final int INDEX_SPACE = 22;
    /**
     * Scale applied to each page tile in printImageTile; at 1.0 one image pixel maps to one page
     * unit, and crop coordinates are divided by it before cropping.
     */
    public static final float SCALE_NORMAL = 1.0f;
    /**
     * Mode codes stored in listType by the entry methods; both print methods switch on them to
     * choose orientation, page count and drawing helper.
     */
    public static final int VORLAGE_DINA4 = 1;
    public static final int VORLAGE = 2;
    public static final int VORLAGE_BW = 3;
    public static final int MATERIALLISTE = 4;
    public static final int REFERENZLISTE = 5;

    private MinisteckUI ministeckUI;
    /**
     * Set by printImage and printImageBW; the list modes leave it as the last image-printing call
     * set it.
     */
    protected RenderedImage renderedImage;
    protected int imageWidth;
    protected int imageHeight;
    /**
     * Offset added to the drawing origin by every helper, measured from the imageable area corner
     * that the callback translates to.
     */
    protected Point printLoc = new Point(0, 0);
    /**
     * Refreshed from the imageable size on each callback and used by printImage to fit the image
     * to the page.
     */
    private float pageWidth;
    private float pageHeight;
    /**
     * Material counts: indices 0 to getCount()-1 hold standard packs per color, and getCount() to
     * 2*getCount()-1 hold single packs for the same colors.
     */
    private int usedMaterial[];
    /**
     * Passed to Zubehoer.getZubehoer to choose the accessory lines on the material list.
     */
    private int sizeType;
    private ColorTable colorTable;
    /**
     * Computed in print() for the two tile modes; the callback uses them to stop at the last page
     * and to map a page index to a grid cell.
     */
    private int neededPages;
    private int neededPagesX;
    private int neededPagesY;
    /**
     * Page-unit size of one tile: the imageable width, and the imageable height minus INDEX_SPACE.
     */
    private int tileWidth;
    private int tileHeight;
    private int listType;
    /**
     * Created lazily from the printer job's default page and then reused by later jobs, so any
     * setting it carries persists; print() overwrites its orientation on every call.
     */
    public static PageFormat pf = null;

    public void setColorTable(ColorTable aColorTable) {
        this.colorTable = aColorTable;
    }

    public void setPrintLocation(Point d) {
        printLoc = d;
    }

    public Point getPrintLocation() {
        return printLoc;
    }

    public void setUI(MinisteckUI aMinisteckUI) {
        ministeckUI = aMinisteckUI;
    }

    /**
     * Used for the single-page and tiled modes; the image size is cached here because print()
     * computes the page grid from it before any page is drawn.
     */
    public void printImage(RenderedImage img,  int type, ColorTable aColorTable) {
        setColorTable(aColorTable);
        listType=type;
        renderedImage = img;
        imageWidth = renderedImage.getWidth();
        imageHeight = renderedImage.getHeight();
        print();
    }

    /**
     * Like printImage, but also stores the material counts that printLegendeBW reads to choose
     * which colors get a legend row.
     */
    public void printImageBW(RenderedImage img, int type, int[] used, ColorTable aColorTable) {
        setColorTable(aColorTable);
        usedMaterial = used;
        listType=type;
        renderedImage = img;
        imageWidth = renderedImage.getWidth();
        imageHeight = renderedImage.getHeight();
        print();
    }

    /**
     * Prints only the material list; the stored image and its size are left untouched.
     */
    public void printMaterial(int[] used,  ColorTable aColorTable, int aSizeType) {
        setColorTable(aColorTable);
        this.sizeType = aSizeType;
        this.usedMaterial = used;
        listType = MATERIALLISTE;
        print();
    }

    public void printRef(ColorTable aColorTable) {
        setColorTable(aColorTable);
        listType = REFERENZLISTE;
        print();
    }

    /**
     * Prepares the shared page format for the current mode and hands this object to a new printer
     * job.
     */
    protected void print() {

        PrinterJob pj = PrinterJob.getPrinterJob();

        if (pf == null)
            pf = pj.defaultPage();

        switch (listType) {

        // A wider than tall image prints landscape. For example 800x600 is landscape, while
        // 600x800 or a square image is portrait.
        case VORLAGE_DINA4:
            if (imageWidth > imageHeight)
                pf.setOrientation(PageFormat.LANDSCAPE);
            else
                pf.setOrientation(PageFormat.PORTRAIT);
            break;

        case VORLAGE:

            pf.setOrientation(PageFormat.PORTRAIT);

            // Tiles step by the tile size, and the pages are counted against it. INDEX_SPACE is
            // kept free at the bottom of each tile for the page number printed in printImageTile.
            tileWidth = (int) pf.getImageableWidth();
            tileHeight = (int) pf.getImageableHeight() - INDEX_SPACE;

            // The page count is rounded to nearest against a width shrunk by 2 percent, not
            // truncated. Example: width 1000 on a 500-unit page gives 0.5 + 1000/490.2 = 2.54, so
            // 2 pages. The check below still adds a page whenever the count times the tile size
            // falls short of the image.
            neededPagesX = (int) (0.5 + imageWidth*1.0f / (pf.getImageableWidth() / 1.02));
            neededPagesY = (int) (0.5 + imageHeight*1.0f / (pf.getImageableHeight() / 1.02));

            if (neededPagesX * tileWidth < (1.0f * imageWidth))
                neededPagesX++;
            // Example: an image 1000 high, an imageable height of 500 and a tile height of 478
            // give 2 pages by rounding, but 2*478=956 < 1000, so 3.
            if (neededPagesY * tileHeight < (1.0f * imageHeight))
                neededPagesY++;

            // A count stays 0 only when the image has a zero dimension; then the other count is
            // used alone, and if both are 0 no page is printed.
            if ((neededPagesX > 0) && (neededPagesY > 0))
                neededPages = neededPagesX * neededPagesY;
            else if (neededPagesX > 0)
                neededPages = neededPagesX;
            else
                neededPages = neededPagesY;

            break;

        case VORLAGE_BW:

            pf.setOrientation(PageFormat.PORTRAIT);

            tileWidth = (int) pf.getImageableWidth();
            tileHeight = (int) pf.getImageableHeight() - INDEX_SPACE;

            // The black-and-white count truncates and then rounds up, so it is a plain ceiling of
            // image size divided by tile size per axis.
            neededPagesX = imageWidth / tileWidth;
            neededPagesY = imageHeight / tileHeight;

            if (neededPagesX * tileWidth < imageWidth)
                neededPagesX++;
            if (neededPagesY * tileHeight < imageHeight)
                neededPagesY++;

            if ((neededPagesX > 0) && (neededPagesY > 0))
                neededPages = neededPagesX * neededPagesY;
            else if (neededPagesX > 0)
                neededPages = neededPagesX;
            else
                neededPages = neededPagesY;
            break;

        // The list modes print a single portrait page, so no grid is computed.
        case MATERIALLISTE:
            pf.setOrientation(PageFormat.PORTRAIT);
            break;

        case REFERENZLISTE:
            pf.setOrientation(PageFormat.PORTRAIT);
            break;

        }

        pj.setPrintable(this, pf);

        // printDialog modal
        if (pj.printDialog()) {
            try {
                ministeckUI.repaint();
                pj.print();
            } catch (Exception exception) {
                System.out.println(exception);
                // The user is told that the job failed, with the printer's own words.
                JOptionPane.showMessageDialog(ministeckUI, exception.toString(), Ministeck.getResource("ministeckui_error"),
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /* print callback */

    public int print(Graphics g, PageFormat pf, int pageIndex) {

        // Printer callback: the first switch rejects indices beyond the current mode's page count
        // and resets the orientation, and the second switch draws the page.
        Graphics2D g2d = null;

        // not Graphics2D, we're out of here
        if (g instanceof Graphics2D)
            g2d = (Graphics2D) g;
        else
            return NO_SUCH_PAGE;

        switch (listType) {

        case VORLAGE_DINA4:

            // The single-page image, material and reference modes only have index 0.
            if (pageIndex >= 1)
                return NO_SUCH_PAGE;

            if (imageWidth > imageHeight)
                pf.setOrientation(PageFormat.LANDSCAPE);
            else
                pf.setOrientation(PageFormat.PORTRAIT);

            break;

        case VORLAGE:

            // Tiled pages run from 0 to neededPages-1.
            if (pageIndex >= neededPages)
                return NO_SUCH_PAGE;

            pf.setOrientation(PageFormat.PORTRAIT);

            break;

        case VORLAGE_BW:

            // Indices up to neededPages+1 pass here; the drawing switch below draws tiles below
            // neededPages and the legend at exactly neededPages, and any other index leaves
            // finished true.
            if (pageIndex > neededPages + 1)
                return NO_SUCH_PAGE;

            pf.setOrientation(PageFormat.PORTRAIT);

            break;

        case MATERIALLISTE:

            if (pageIndex >= 1)
                return NO_SUCH_PAGE;

            pf.setOrientation(PageFormat.PORTRAIT);

            break;

        case REFERENZLISTE:

            if (pageIndex >= 1)
                return NO_SUCH_PAGE;

            pf.setOrientation(PageFormat.PORTRAIT);

            break;

        }

        // Moves the origin to the imageable corner so the helpers can draw from (0,0) plus
        // printLoc.
        g2d.translate(pf.getImageableX(), pf.getImageableY());

        pageWidth = (float) pf.getImageableWidth();
        pageHeight = (float) pf.getImageableHeight();

        // Stays true when the mode has nothing to draw, for example a null image or null material
        // counts, which turns the page into NO_SUCH_PAGE.
        boolean finished = true;

        switch (listType) {

        case VORLAGE_DINA4:
            if (renderedImage != null) {
                printImage(g2d, renderedImage);
                finished = false;
            }
            break;

        case VORLAGE:
            if (renderedImage != null) {
                printImageTile(g2d, renderedImage, pageIndex);
                finished = false;
            }
            break;

        case VORLAGE_BW:
            if (renderedImage != null) {
                // Example: with 6 tile pages, indices 0 to 5 print tiles and index 6 prints the
                // legend.
                if (pageIndex < neededPages) {
                    this.printImageTileBW(g2d, renderedImage, pageIndex);
                    finished = false;
                }
                else if (pageIndex == neededPages) {
                    this.printLegendeBW(g2d);
                    finished = false;
                }
            }
            break;

        case MATERIALLISTE:
            if (usedMaterial != null) {
                this.printMaterial(g2d);
                finished = false;
            }
            break;

        case REFERENZLISTE:
            // Needs only the color table, so it is drawn without a null check.
            this.printRef(g2d);
            finished = false;
            break;

        }

        if (finished)
            return NO_SUCH_PAGE;
        else
            return PAGE_EXISTS;

    }

    /* Hilfsfunktionen */

    private void printImage(Graphics2D g2d, RenderedImage image) {

        try {

            if ((image != null) && (g2d != null)) {

                ministeckUI.setStatusText(Ministeck.getResource("image_print_wait"));
                ministeckUI.repaint();

                int x = printLoc.x;
                int y = printLoc.y;

                // The smaller ratio fits both sides and keeps the aspect ratio. Example: a page of
                // 468x648 and an image of 936x648 give ratios 0.5 and 1.0, so 0.5 is used and the
                // image prints at 468x324.
                float xScale = pageWidth / imageWidth;
                float yScale = pageHeight / imageHeight;

                float scale;

                if (xScale < yScale)
                    scale = xScale;
                else
                    scale = yScale;

                // JAI scale takes the x and y factors, the x and y translation (here printLoc) and
                // an interpolation; nearest neighbour copies pixel colors without blending them.
                ParameterBlock pb = new ParameterBlock();
                pb.addSource(image);
                pb.add(scale);
                pb.add(scale);
                pb.add((float) x);
                pb.add((float) y);
                pb.add(new InterpolationNearest());
                RenderedOp scaleOp = JAI.create("scale", pb, null);

                // The scaled result is turned into a TiledImage so the operation can be disposed
                // before drawing; the gc calls request memory back between the large steps.
                TiledImage dest = new TiledImage(scaleOp.getRendering(), true);

                scaleOp.dispose();

                System.gc();

                g2d.drawRenderedImage(dest.getAsBufferedImage(), null);

                dest.dispose();

                System.gc();
            }
        } catch (Exception e) {
            System.out.println("ImagePrint::printImage(): " + e.toString());
            e.printStackTrace(System.out);
        }
    }

    private void printImageTile(Graphics2D g2d, RenderedImage image, int pageIndex) {

        try {

            if ((image != null) && (g2d != null)) {

                ministeckUI.setStatusText(Ministeck.getResource("image_print_wait_page1") + " "
                                    + (pageIndex + 1) + " " + Ministeck.getResource("image_print_wait_page2") + " " + neededPages);

                int x = printLoc.x;
                int y = printLoc.y;

                // Pages are numbered row by row. Example: with 3 columns, index 4 is row 1, column
                // 1.
                int pageY = pageIndex / neededPagesX;
                int pageX = pageIndex - (pageY * neededPagesX);

                // Every column except the last takes a full tile; the last takes the remainder.
                // Example: width 1000, tile width 468, 3 columns: the last tile starts at 936 and
                // is 64 wide.
                float x1 = pageX * tileWidth;
                float y1 = pageY * tileHeight;
                float w;
                if (pageX < (neededPagesX - 1))
                    w = tileWidth;
                else
                    w = (1.0f * imageWidth) - x1;
                float h;
                if (pageY < (neededPagesY - 1))
                    h = tileHeight;
                else
                    h = (1.0f * imageHeight) - y1;

                // With a single column or row the whole image side is used, so the remainder rule
                // cannot cut it short.
                if (neededPagesX == 1)
                    w = 1.0f * imageWidth;
                if (neededPagesY == 1)
                    h = 1.0f * imageHeight;

                x1 /= SCALE_NORMAL;
                y1 /= SCALE_NORMAL;
                w /= SCALE_NORMAL;
                h /= SCALE_NORMAL;

                // Crop takes origin x, origin y, width and height; the int casts drop fractions.
                // The result keeps its position in image coordinates.
                ParameterBlock pb = new ParameterBlock();
                pb.addSource(image);
                pb.add((float) (int) (x1)); // x origin
                pb.add((float) (int) (y1)); // y origin
                pb.add((float) (int) (w)); // width
                pb.add((float) (int) (h)); // height
                RenderedOp crop = JAI.create("crop", pb);

                // Shifts the cropped tile back to (0,0) so it prints at the page corner instead of
                // at its image position.
                ParameterBlock pb2 = new ParameterBlock();
                pb2.addSource(crop);
                pb2.add(-(float) (int) (x1));
                pb2.add(-(float) (int) (y1));
                RenderedOp trans = JAI.create("translate", pb2, null);

                // Applies SCALE_NORMAL and moves the tile to printLoc.
                ParameterBlock pb3 = new ParameterBlock();
                pb3.addSource(trans);
                pb3.add(SCALE_NORMAL);
                pb3.add(SCALE_NORMAL);
                pb3.add((float) x);
                pb3.add((float) y);
                pb3.add(new InterpolationNearest());
                RenderedOp scaleOp = JAI.create("scale", pb3, null);

                TiledImage dest = new TiledImage(scaleOp.getRendering(), true);

                crop.dispose();
                trans.dispose();
                scaleOp.dispose();

                System.gc();

                g2d.drawRenderedImage(dest.getAsBufferedImage(), null);

                dest.dispose();

                System.gc();

                // Pageindex
                g2d.setFont(new Font("Arial", Font.PLAIN, 10));

                g2d.getFontMetrics(g2d.getFont());

                // The baseline sits at tileHeight + INDEX_SPACE, the bottom of the imageable area.
                // Example: imageable height 648 gives tile height 626 and a baseline of 648.
                g2d.drawString(String.valueOf(pageIndex + 1), x, tileHeight + INDEX_SPACE);
            }
        } catch (Exception e) {
            System.out.println("ImagePrint::printImage(): " + e.toString());
            e.printStackTrace(System.out);
        }
    }

    /**
     * Same grid and crop as printImageTile without the scale step, so the tile is drawn at the
     * imageable corner and printLoc.x only places the page number.
     */
    private void printImageTileBW(Graphics2D g2d, RenderedImage image, int pageIndex) {
        try {
            if ((image != null) && (g2d != null)) {

                ministeckUI.setStatusText(Ministeck.getResource("image_print_wait_page1") + " "
                                    + (pageIndex + 1) + " " + Ministeck.getResource("image_print_wait_page2") + " " + neededPages);

                int x = printLoc.x;
                int y = printLoc.y;

                int pageY = pageIndex / neededPagesX;
                int pageX = pageIndex - (pageY * neededPagesX);

                float x1 = pageX * tileWidth;
                float y1 = pageY * tileHeight;
                float w;
                if (pageX < (neededPagesX - 1))
                    w = tileWidth;
                else
                    w = imageWidth - x1;
                float h;
                if (pageY < (neededPagesY - 1))
                    h = tileHeight;
                else
                    h = imageHeight - y1;

                if (neededPagesX == 1)
                    w = imageWidth;
                if (neededPagesY == 1)
                    h = imageHeight;

                ParameterBlock pb = new ParameterBlock();
                pb.addSource(image);
                pb.add((float) (int) (x1)); // x origin
                pb.add((float) (int) (y1)); // y origin
                pb.add((float) (int) (w)); // width
                pb.add((float) (int) (h)); // height

                RenderedOp crop = JAI.create("crop", pb);

                ParameterBlock pb2 = new ParameterBlock();
                pb2.addSource(crop);
                pb2.add(-(float) (int) (x1));
                pb2.add(-(float) (int) (y1));
                RenderedOp trans = JAI.create("translate", pb2, null);

                crop.dispose();

                System.gc();

                TiledImage dest = new TiledImage(trans.getRendering(), true);

                trans.dispose();

                System.gc();

                g2d.drawRenderedImage(dest.getAsBufferedImage(), null);

                dest.dispose();

                System.gc();

                // Pageindex
                g2d.setFont(new Font("Arial", Font.PLAIN, 10));

                g2d.getFontMetrics(g2d.getFont());

                g2d.drawString(String.valueOf(pageIndex + 1), x, tileHeight + INDEX_SPACE);
            }
        } catch (Exception e) {
            System.out.println("ImagePrint::printImageTileBW(): " + e.toString());
            e.printStackTrace(System.out);
        }
    }

    /**
     * Legend page for the black-and-white tiles: a bold title, then one row per used color with
     * its symbol at x and the color name 30 units to the right.
     */
    public void printLegendeBW(Graphics2D g2d) {
    	
        try {
            if (g2d != null) {

                int x = printLoc.x;
                int y = printLoc.y;
                int row =0;

                g2d.setFont(new Font("Arial", Font.BOLD, 12));

                FontMetrics fontMetrics = g2d.getFontMetrics(g2d.getFont());

                // Each text line advances by the font height, so the title baseline is one line
                // below printLoc and the rows start one line below the title.
                y += fontMetrics.getHeight();

                g2d.drawString(Ministeck.getResource("image_print_map"), x, y);

                y += fontMetrics.getHeight();

                g2d.setFont(new Font("Arial", Font.PLAIN, 10));

                fontMetrics = g2d.getFontMetrics(g2d.getFont());

                for (int i = 0; i < colorTable.getCount(); i++) {
                	
                    // usedMaterial holds the standard strips of color i at i and its single
                    // strips at i + getCount(); every color with either gets a legend row.
                    if (usedMaterial[i] > 0 || usedMaterial[i + colorTable.getCount()] > 0) {
                        row++;
                        g2d.drawString(colorTable.getColorChar(i), x,
                                       y + fontMetrics.getHeight() * row);

                        g2d.drawString(Ministeck.getResource("image_print_equals")	+" "
                                     	+ colorTable.getColorName(i), x + 30,
                                       	y + fontMetrics.getHeight() * row);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("ImagePrint::printLegendeBW(): " + e.toString());
            e.printStackTrace(System.out);
        }
    }


    /**
     * Draws the left column as counts and names: standard packs, then single packs. The right
     * column, 250 units across, lists the accessories for sizeType starting again at the top row.
     */
    public void printMaterial(Graphics2D g2d) {

        try {
            if (g2d != null) {

                int x = printLoc.x;
                int y = printLoc.y;
                int row = 0;

                g2d.setFont(new Font("Arial", Font.BOLD, 12));

                FontMetrics fontMetrics = g2d.getFontMetrics(g2d.getFont());

                y += fontMetrics.getHeight();

                g2d.drawString(Ministeck.getResource("image_print_material"), x, y);

                y += fontMetrics.getHeight();
                // Keeps the first row position so the accessory column can start level with the
                // first pack row.
                int yStart=y;

                g2d.setFont(new Font("Arial", Font.PLAIN, 10));

                fontMetrics = g2d.getFontMetrics(g2d.getFont());

                // Material-Liste
                for (int i = 0; i < colorTable.getCount(); i++) {
                	
                    if (usedMaterial[i] > 0) {
                        row++;
                        g2d.drawString(Integer.toString(usedMaterial[i]), x,
                                       y + fontMetrics.getHeight() * row);
                        g2d.drawString(Ministeck.getResource("image_print_standard_pack")+
                                       " " +colorTable.getColorName(i),
                                       x + 30, y + fontMetrics.getHeight() * row);
                    }
                }

                // Adds a blank line between standard and single packs; row keeps counting from the
                // first section.
                y += fontMetrics.getHeight();

                // Single packs are stored after the standard ones, so the color is i - getCount().
                // Example: with 10 colors, index 13 is color 3.
                for (int i = colorTable.getCount(); i < (colorTable.getCount() * 2); i++) {
                	
                    if (usedMaterial[i] > 0) {
                        row++;
                        g2d.drawString(Integer.toString(usedMaterial[i]), x,
                                       y + fontMetrics.getHeight() * row);
                        g2d.drawString(Ministeck.getResource("image_print_single_pack")+
                                       " "+ colorTable.getColorName(i - colorTable.getCount()),
                                       x + 30, y + fontMetrics.getHeight() * row);
                    }
                }

                // The accessory strings are read in pairs, and each row draws the first of a pair
                // at x+250 and the second at x+280.
                Vector zubehoer = Zubehoer.getZubehoer(sizeType);

                Iterator it = zubehoer.iterator();

                row = 0;
                
                y = yStart;

                while (it.hasNext()) {
              	
                	row++;
                    g2d.drawString((String) it.next(), x + 250,
                                   y + fontMetrics.getHeight() * row);
               	
                	g2d.drawString((String) it.next(), x + 280,
                                   y + fontMetrics.getHeight() * row);
                }
            }
        } catch (Exception e) {
            System.out.println("ImagePrint::printMaterial(): " + e.toString());
            e.printStackTrace(System.out);
        }
    }

    /**
     * Reference page: one row per color in the table, used or not, with a raised box in that
     * color, the color symbol drawn inside the box and the name to its right.
     */
    public void printRef(Graphics2D g2d) {
        try {
            if (g2d != null) {

                int x = printLoc.x;
                int y = printLoc.y;
                int row = 0;

                g2d.setFont(new Font("Arial", Font.BOLD, 12));

                FontMetrics fontMetrics = g2d.getFontMetrics(g2d.getFont());

                y += fontMetrics.getHeight();

                g2d.drawString(Ministeck.getResource("image_print_reference"), x, y);

                g2d.setFont(new Font("Arial", Font.PLAIN, 10));

                fontMetrics = g2d.getFontMetrics(g2d.getFont());

                for (int i = 0; i < colorTable.getCount(); i++) {
                    row++;

                    Color pc=colorTable.getRGBColor(i);

                    g2d.setColor(pc);
                    // Rows step by 1.6 line heights and each box is 40 wide and one line plus 4
                    // high. Example: a line height of 12 puts row 1 at y+19 and row 2 at y+38.
                    g2d.fill3DRect(x, y
                                 + (int)((fontMetrics.getHeight() * 1.6f * row)), 40,
                                 fontMetrics.getHeight() + 4, true);

                    g2d.setColor(Color.black);
                    g2d.drawString(" " + colorTable.getColorName(i), x + 50,
                                   y + (int)((fontMetrics.getHeight() * 1.6f * row + fontMetrics.getHeight())));


                    Color tc=Color.black;
                    // The symbol turns white when the integer average of the channels is below 80.
                    // Example: RGB(30, 60, 90) averages 60, so the symbol is white.
                    if (((pc.getRed() + pc.getBlue() + pc.getGreen()) / 3) < 80)
                        tc=Color.white;

                    g2d.setColor(tc);
                    g2d.drawString(colorTable.getColorChar(i),
                                   x + 16, y + (int)((fontMetrics.getHeight() * 1.6f * row + fontMetrics.getHeight()	)));
                }
            }
        } catch (Exception e) {
            System.out.println("ImagePrint::printRef(): " + e.toString());
            e.printStackTrace(System.out);
        }
    }
}
