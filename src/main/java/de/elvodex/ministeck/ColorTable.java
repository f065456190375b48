package de.elvodex.ministeck;

import java.awt.Color;

/**
 *
 * Diese Klasse verwaltet die Farbtabellen. Sie stellt ein Gerüst für die
 * verschiedenen Farbtabellen zur Verfügung. ColorTable erwartet die festen
 * Farbtabellen, die als Inner-Class hier mit abgespeichert werden.
 *
 */


public class ColorTable {

	private int                colorCount;
	private byte[][]           colorsByte       = null;
	private int[][]            colorsRGB;
	private int[][]            colorsRGBPiece;
	private String[]           colorNames;
	private String[]           colorChars;
	private int                filter;
	private int                type 			= 0;

	// Farbtabellenkonstanten
	public static final int	   COLORTABLE_STANDARD   = 1;
	public static final int	   COLORTABLE_GRAY       = 2;
	public static final int	   COLORTABLE_BEIGE      = 3;
	public static final int	   COLORTABLE_GRAY2	     = 10;

	// Filter fuer den Farbausgleich
	public static final int FILTER_JARVIS    			= 1;
	public static final int FILTER_OWN       			= 2;
	public static final int FILTER_FLOYD_STEINBERG 		= 3;
	public static final int	FILTER_STUCKI         		= 4;




	/**
	 * Standard-Konstruktor
	 */
	public ColorTable() {
		setUsedColorTable( COLORTABLE_STANDARD );
 	}


	/**
	 * Parameterisierter Konstruktor.
	 *
	 * @param type
	 */
	public ColorTable(int type) {
		setUsedColorTable(type);
 	}


	/**
	 * Liefert den Filter der aktuellen Farbtabelle
	 * @return Filter
	 */
	public int getFilter() {
		return filter;
	}

	/**
	 * Liefert die Farbtabelle im Format 3 X colorcount als Bytearray.
	 * @return 3 X colorcount
	 */
	public byte[][] getByteColors() {

		// Nur bei Bedarf generieren
		if (this.colorsByte == null) {
			/*
			 * Color-Feld erzeugen und den Farben aus dem anderen Feld
			 * zuweisen.
			 */
			this.colorsByte = new byte[3][this.colorCount];

			// Each of the three rows (R, G, B) is copied over the first colorCount entries only,
			// so a table whose rows are longer, such as the standard letters, adds nothing here.
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < this.colorCount; j++) {
					// The cast keeps the low eight bits, so values above 127 come out negative as
					// signed bytes; for example 255 becomes -1 and 196 becomes -60. Whoever reads
					// these bytes must mask with 0xFF to get 0..255 back.
					this.colorsByte[i][j] = (byte) this.colorsRGB[i][j];
				}
			}
		}

		// The array is built once and cached; setUsedColorTable resets it to null, so after
		// switching tables it is built again from the table now in use.
		return this.colorsByte;
	}

	/**
	 * Liefert die Farbe an der angegebenen Position in der Farbliste
	 * @param index
	 * @return Color-Objekt
	 */
	public Color getRGBColor(int index) {
		// Uses the display values, not colorsRGB, so the colour drawn for a piece can differ from
		// the one used for matching; for example the standard index 0 is 40,40,40 here but 0,0,0
		// in colorsRGB. An index outside 0..colorCount-1 throws ArrayIndexOutOfBoundsException.
		return new Color(this.colorsRGBPiece[0][index],
				this.colorsRGBPiece[1][index], this.colorsRGBPiece[2][index]);
	}


	/**
	 * Liefert die Farbbezeichnung an der angegebenen Position
	 * @param index
	 * @return Farbbezeichnung
	 */
	public String getColorName(int index) {
		// The names come from resources that are looked up once when the table class is loaded, so
		// the language in effect at that moment is kept.
		return this.colorNames[index];
	}

	/**
	 * Liefert das Farbzeichen an der angegebenen Position.
	 *
	 * @param index
	 * @return String Steuerzeichen
	 */
	public String getColorChar(int index) {
		// The standard table holds 27 letters for 23 colours, so indices 23..26 return "X"
		// although getCount reports 23; callers should stay below getCount.
		return this.colorChars[index];
	}


	/**
	 * Liefert die Anzahl an Farben innerhalb dieser Farbtabelle.
	 * @return Anzahl an Farben innerhalb dieser Farbtabelle.
	 */
	public int getCount() {
		return this.colorCount;
	}


	/**
	 * Liefert die eingestellte Farbtabelle.
	 * @return Farbtabelle
	 */
	public int getUsedColorTable() {
		return type;
	}

	/**
	 * Setzt und initialisiert die zu benutzende Farbtabelle.
	 *
	 * @param type
	 */
	public void setUsedColorTable(int type) {
		// Every table must supply counts, arrays, names and letters of the same length, because
		// all getters index them with the same position.
		switch (type) {
			case COLORTABLE_STANDARD:
				this.colorCount = ColorTableStandard.getColorCount();
				this.colorsRGB = ColorTableStandard.getColorsRGB();
				this.colorsRGBPiece = ColorTableStandard.getColorsRGBPiece();
				this.colorNames = ColorTableStandard.getColorNames();
				this.colorChars = ColorTableStandard.getColorChars();
				this.filter = ColorTable.FILTER_JARVIS;
				break;

			case COLORTABLE_GRAY:
				this.colorCount = ColorTableGray.getColorCount();
				this.colorsRGB = ColorTableGray.getColorsRGB();
				this.colorsRGBPiece = ColorTableGray.getColorsRGBPiece();
				this.colorNames = ColorTableGray.getColorNames();
				this.colorChars = ColorTableGray.getColorChars();
				this.filter = ColorTable.FILTER_OWN;
				break;

			case COLORTABLE_BEIGE:
				this.colorCount = ColorTableBeige.getColorCount();
				this.colorsRGB = ColorTableBeige.getColorsRGB();
				this.colorsRGBPiece = ColorTableBeige.getColorsRGBPiece();
				this.colorNames = ColorTableBeige.getColorNames();
				this.colorChars = ColorTableBeige.getColorChars();
				this.filter = ColorTable.FILTER_OWN;
				break;

			case COLORTABLE_GRAY2:
				this.colorCount = ColorTableGray2.getColorCount();
				this.colorsRGB = ColorTableGray2.getColorsRGB();
				this.colorsRGBPiece = ColorTableGray2.getColorsRGBPiece();
				this.colorNames = ColorTableGray2.getColorNames();
				this.colorChars = ColorTableGray2.getColorChars();
				// There is no break here, so control falls into default; it does nothing, so the
				// result is the same as a break, but a statement added under default would also
				// run for GRAY2.
				this.filter = ColorTable.FILTER_OWN;

			// An unknown type leaves all arrays and the filter as they were; if this happens in
			// the constructor they stay null, and the getters then throw NullPointerException.
			default:
		 }


		 // The type is stored even when it was not recognised, so getUsedColorTable can report a
		 // table that is not the one in use.
		 this.type = type;
		 this.colorsByte = null;
	}

	/**
	 * Setzt den zu benutzenden Filter.
	 * @param filter
	 */
	public void setFilter(int filter) {
		// Overrides the filter chosen by setUsedColorTable until the next call to that method,
		// which resets it.
		this.filter = filter;
	}


	/**
	 * Innerclass mit der Farbtabelle für den Standardstein.
	 */
	private static class ColorTableStandard {
		// Anzahl an Farben
		private final static int COLOR_COUNT = 23;

		// RGB-Wertefelder
		private static int[][] colorsRGB = {
				// R-Werte 0..22
				{ 0, 36, 6, 3, 7, 255, 255, 250, 249, 211, 168, 85, 255, 210, 250,
				  150, 35, 244, 128, 131, 249, 207, 131 },

				// G-Werte 0..22
				{ 0, 42, 171, 176, 79, 0, 97, 250, 244, 172, 98, 34, 255,
				  210, 148, 150, 47, 184, 0, 183, 181, 16, 173 },

				// B-Werte 0..22
				{ 0, 127, 221, 3, 36, 0, 10, 0, 195, 69, 28, 10, 255, 210, 144,
				 150, 11, 156, 128, 93, 82, 95, 251 } };


		// RGB-Werte für die Darstellung des Moduls
		private static int[][] colorsRGBPiece = { 	{ 40, 36,   6,   3,  7, 240, 255, 250, 249, 211, 168,  85, 240, 210, 250, 150, 35, 244, 128, 131, 249, 207, 131},
													{ 40, 42, 171, 176, 79,   0,  97, 250, 244, 172,  98,  34, 240, 210, 148, 150, 47, 184,   0, 183, 181,  16, 173},
													{ 40,127, 221,   3, 36,   0,  10,   0,  195,  69,  28,  10, 240, 210, 144, 150, 11, 156, 128,  93,  82,  95, 251}};


		// Buchstaben für den Nachbau
		private static String[] colorChars = { "A", "B", "C", "D", "E", "F", "G", "H",
				"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",  "X", "X", "X", "X"};



		// Beschreibung der Farben
		private static String[] colorNames = {
				Ministeck.getResource("colortable_31601"), //Standard
				Ministeck.getResource("colortable_31602"), //Standard
				Ministeck.getResource("colortable_31603"), //Standard
				Ministeck.getResource("colortable_31604"), //Standard
				Ministeck.getResource("colortable_31605"), //Standard
				Ministeck.getResource("colortable_31606"), //Standard
				Ministeck.getResource("colortable_31607"), //Standard
				Ministeck.getResource("colortable_31608"), //Standard
				Ministeck.getResource("colortable_31609"), //Standard
				Ministeck.getResource("colortable_31610"), //Standard
				Ministeck.getResource("colortable_31611"), //Standard
				Ministeck.getResource("colortable_31612"), //Standard
				Ministeck.getResource("colortable_31613"), //Standard
				Ministeck.getResource("colortable_31614"), //Standard
				Ministeck.getResource("colortable_31615"), //Standard
				Ministeck.getResource("colortable_31616"), //Standard
				Ministeck.getResource("colortable_31617"), //Standard
				Ministeck.getResource("colortable_31619"), //Standard
				Ministeck.getResource("colortable_31620"), //Standard
				Ministeck.getResource("colortable_31621"), //Standard
				Ministeck.getResource("colortable_31622"), //Standard
				Ministeck.getResource("colortable_31623"), //Standard
				Ministeck.getResource("colortable_31624")};//Standard


		/**
		 * @return Liefert die Anzahl an Farben innerhalb dieser Farbtabelle.
		 */
		public static int getColorCount() {
			// Must match the length of every row below; getByteColors reads this many entries of
			// each colour row.
			return ColorTableStandard.COLOR_COUNT;
		}


		/**
		 * @return Liefert die Farbtabelle im Format 3 X colorcount.
		 */
		public static int[][] getColorsRGB() {
			return ColorTableStandard.colorsRGB;
		}

		/**
		 * @return Liefert die Farben für die Nachbildung
		 */
		public static int[][] getColorsRGBPiece() {
			return ColorTableStandard.colorsRGBPiece;
		}

		/**
		 * @return Liefert einen String[] mit den einzelnen Chart-Beschreibungen.
		 */
		public static String[] getColorNames() {
			return ColorTableStandard.colorNames;
		}

		/**
		 *
		 * @return Liefert ein String[] mit den Ansteuerzeichen für verschiedene Bildformate.
		 */
		public static String[] getColorChars() {
			return ColorTableStandard.colorChars;
		}

	}


	/**
	 * Farbtabelle für Graustufen
	 */
	private static class ColorTableGray {

		// Anzahl an Farben
		private final static int COLOR_COUNT = 4;

		// RGB-Wertefelder
		private static int[][] colorsRGB = {
				// R-Werte 0..3
				{ 32, 196, 128, 64 },

				// G-Werte 0..3
				{ 32, 196, 128, 64 },

				// B-Werte 0..3
				{ 32, 196, 128, 64 } };


		// RGB-Werte für die Darstellung des Moduls
		private static int[][] colorsRGBPiece = {
				// R-Werte 0..3
				{ 40, 240,  180,  80 },

				// G-Werte 0..3
				{ 40, 240,  180,  80 },

				// B-Werte 0..3
				{ 40, 240,  180,  80 } };



		// Buchstaben für den Nachbau
		private static String[] colorChars = { "A", "M", "N", "P" };

		// Beschreibung der Farben (für Textausgabe)
		private static String[] colorNames = {
				Ministeck.getResource("colortable_31601"), //Standard
				Ministeck.getResource("colortable_31613"), //Standard
				Ministeck.getResource("colortable_31614"), //Standard
				Ministeck.getResource("colortable_31616")};//Standard


		/**
		 * @return Liefert die Anzahl an Farben innerhalb dieser Farbtabelle.
		 */
		public static int getColorCount() {
			return ColorTableGray.COLOR_COUNT;
		}


		/**
		 * @return Liefert die Farbtabelle im Format 3 X colorcount.
		 */
		public static int[][] getColorsRGB() {
			return ColorTableGray.colorsRGB;
		}

		/**
		 * @return liefert die Farben für die Nachbildung
		 */
		public static int[][] getColorsRGBPiece() {
			return ColorTableGray.colorsRGBPiece;
		}

		/**
		 * @return Liefert einen String[] mit den einzelnen Chart-Beschreibungen.
		 */
		public static String[] getColorNames() {
			return ColorTableGray.colorNames;
		}

		/**
		 * @return Liefert ein String[] mit den Ansteuerzeichen für verschiedene Bildformate.
		 */
		public static String[] getColorChars() {
			return ColorTableGray.colorChars;
		}

	}


	/**
	 * Farbtabelle für Beige
	 */
	private static class ColorTableBeige {

		// Anzahl an Farben
		private final static int COLOR_COUNT = 7;

		// RGB-Wertefelder
		private static int[][] colorsRGB = {
				// R-Werte 0..6
				{ 30, 150, 180, 120, 90, 60, 220 },

				// G-Werte 0..6
				{ 30, 150, 180, 120, 90, 60, 220 },

				// B-Werte 0..6
				{ 30, 150, 180, 120, 90, 60, 220 } };


		// RGB-Werte für die Darstellung des Moduls
		private static int[][] colorsRGBPiece = {
				// R-Werte 0..6
				{ 40, 240, 249, 211, 168, 85,  240 },

				// G-Werte 0..6
				{ 40, 240, 244, 172,  98, 34,  240},

				// B-Werte 0..6
				{ 40,   0, 195,  69,  28, 10,  240} };


		// Buchstaben für den Nachbau
		private static String[] colorChars = { "A", "H", "I", "J", "K", "L", "M" };

		// Beschreibung der Farben (für Textausgabe)
		private static String[] colorNames = {
				Ministeck.getResource("colortable_31601"), //Standard
				Ministeck.getResource("colortable_31608"), //Standard
				Ministeck.getResource("colortable_31609"), //Standard
				Ministeck.getResource("colortable_31610"), //Standard
				Ministeck.getResource("colortable_31611"), //Standard
				Ministeck.getResource("colortable_31612"), //Standard
				Ministeck.getResource("colortable_31613")};//Standard



		/**
		 * @return Liefert die Anzahl an Farben innerhalb dieser Farbtabelle.
		 */
		public static int getColorCount() {
			return ColorTableBeige.COLOR_COUNT;
		}


		/**
		 * @return Liefert die Farbtabelle im Format 3 X colorcount.
		 */
		public static int[][] getColorsRGB() {
			return ColorTableBeige.colorsRGB;
		}

		/**
		 * @return liefert die Farben für die Nachbildung
		 */
		public static int[][] getColorsRGBPiece() {
			return ColorTableBeige.colorsRGBPiece;
		}

		/**
		 * @return Liefert einen String[] mit den einzelnen Chart-Beschreibungen.
		 */
		public static String[] getColorNames() {
			return ColorTableBeige.colorNames;
		}

		/**
		 * @return Liefert ein String[] mit den Ansteuerzeichen für verschiedene Bildformate.
		 */
		public static String[] getColorChars() {
			return ColorTableBeige.colorChars;
		}

	}


	/**
	 * Farbtabelle für Graustufen in acht Stufen
	 */
	private static class ColorTableGray2 {

		// Anzahl an Farben
		private final static int COLOR_COUNT = 8;

		// RGB-Wertefelder
		private static int[][] colorsRGB = {
				// R-Werte 0..7
				{ 32, 55, 78, 101, 124, 147, 175, 204 },

				// G-Werte 0..7
				{ 32, 55, 78, 101, 124, 147, 175, 204 },

				// B-Werte 0..7
				{ 32, 55, 78, 101, 124, 147, 175, 204 } };


		// RGB-Werte für die Darstellung des Moduls
		private static int[][] colorsRGBPiece = {
				// R-Werte 0..7
				{ 40, 68,  96,  124, 152, 180, 208, 236 },

				// G-Werte 0..7
				{ 40, 68,  96,  124, 152, 180, 208, 236 },

				// B-Werte 0..7
				{ 40, 68,  96,  124, 152, 180, 208, 236 } };



		// Buchstaben für den Nachbau
		private static String[] colorChars = { "A", "1", "2", "3", "4", "5", "6", "M" };

		// Beschreibung der Farben (für Textausgabe)
		private static String[] colorNames = {
				Ministeck.getResource("colortable_31601"), //Standard
				Ministeck.getResource("colortable_31635"), //Standard
				Ministeck.getResource("colortable_31636"), //Standard
				Ministeck.getResource("colortable_31637"), //Standard
				Ministeck.getResource("colortable_31638"), //Standard
				Ministeck.getResource("colortable_31639"), //Standard
				Ministeck.getResource("colortable_31641"), //Standard

				Ministeck.getResource("colortable_31613")};//Standard


		/**
		 * @return Liefert die Anzahl an Farben innerhalb dieser Farbtabelle.
		 */
		public static int getColorCount() {
			return ColorTableGray2.COLOR_COUNT;
		}


		/**
		 * @return Liefert die Farbtabelle im Format 3 X colorcount.
		 */
		public static int[][] getColorsRGB() {
			return ColorTableGray2.colorsRGB;
		}

		/**
		 * @return liefert die Farben für die Nachbildung
		 */
		public static int[][] getColorsRGBPiece() {
			return ColorTableGray2.colorsRGBPiece;
		}

		/**
		 * @return Liefert einen String[] mit den einzelnen Chart-Beschreibungen.
		 */
		public static String[] getColorNames() {
			return ColorTableGray2.colorNames;
		}

		/**
		 * @return Liefert ein String[] mit den Ansteuerzeichen für verschiedene Bildformate.
		 */
		public static String[] getColorChars() {
			return ColorTableGray2.colorChars;
		}

	}


}
