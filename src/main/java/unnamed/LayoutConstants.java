package unnamed;

/**
 * Shared, mutable layout values. MenuList steps rows by lineSpacing and offsets the scroll arrows
 * by markSpacingY and markSpacingY2.
 */
public class LayoutConstants 
{
		public static int originX = 0, hudHeight = 18;      // hudHeight: the bar at the bottom of the game screen
		public static int columnWidth = 70;
		public static int panelWidth = 188;
		public static int panelHeight = 135;
		public static int paddingX = 6;

        public static int offsetX = 0;  // Bitmap offset X
        public static int offsetY = -13;// Bitmap offset Y

        public static int footerY = 152;

        public static int gameMenuRows = 4;
        public static int mainMenuRows = 7; // rows of the main menu list

        public static int lineSpacing = 16;

        public static int markSpacingY = 14;
        public static int markSpacingY2 = 16;
}
