/*
 * Turns keypad presses into characters by multi-tap, where repeated presses of one digit key
 * within a timeout cycle through that key's letters. handleKey maps a key to a pending character
 * and returns 0 when it uses the key. tick, called with elapsed time, counts the timeout down and
 * moves the pending character to committedChar, which getCommittedChar and replacesLast report
 * until the next tick. Nothing happens while disabled.
 */
package unnamed;

public class MultiTapInput {
   private volatile boolean enabled = false;
   public int timeout;
   public boolean changed = false;
   private int lastKey;
   private boolean replacesLast;
   private int prevKey;
   private int cycleIndex;
   private char committedChar;
   /**
    * Letters for keys '0' to '9', indexed by key - 48; each cycle wraps at its string's length.
    */
   private static final String[] keyLetters = new String[]{"0","111","abc2","def3","ghi4","jkl5","mno6","pqrs7","tuv8","wxyz9"};
   private int caseMode;
   private char pendingChar;
   private boolean sameKeyRepeat;
   private int prevCaseMode;
   private boolean pending;

   public void setEnabled(final boolean enabled) {
      this.enabled = enabled;
      this.reset();
   }

   public void reset() {
      this.pending = false;
      this.changed = false;
      this.lastKey = 0;
      this.cycleIndex = 0;
      this.prevKey = 0;
      // caseMode 1 makes handleKey upper-case letters.
      this.caseMode = 1;
      this.pendingChar = 0;
      this.sameKeyRepeat = false;
      this.prevCaseMode = 1;
      this.committedChar = 0;
      this.replacesLast = false;
   }

   public char getCommittedChar() {
      return this.committedChar;
   }

   public boolean replacesLast() {
      return this.replacesLast;
   }

   public void tick(final int elapsed) {
      if (this.enabled) {
         if (this.timeout > 0) {
            this.timeout -= elapsed;
         }

         if (this.pending && this.timeout <= 0) {
            this.pending = false;   // cycle timed out
         }

         this.prevCaseMode = this.caseMode;
         this.committedChar = this.pendingChar;
         this.pendingChar = 0;
         // Set when the same key was repeated within the timeout, so the reader swaps the last
         // character instead of adding one.
         this.replacesLast = this.sameKeyRepeat;
         this.sameKeyRepeat = false;
         this.changed = false;
         this.prevKey = this.lastKey;
      }
   }

   public int handleKey(int key) {
      if (key != 0 && this.enabled) {
         key = this.mapKey(key);
         // Accepts ASCII 32 to 127, backspace 8 and newline 10; any other code is returned for the
         // caller.
         if (key >= 32 && key <= 127 || key == 8 || key == 10) {
            this.pendingChar = (char)key;
            if (this.pendingChar >= 'a' && this.pendingChar <= 'z' && this.caseMode == 1) {
               // Subtracting 32 upper-cases an ASCII letter, e.g. 'b' (98) becomes 'B' (66).
               this.pendingChar = (char)(this.pendingChar - 32);
            }
            if (this.timeout <= 0) {
               this.pending = false;
            }
            key = 0;
         }
      }

      return key;
   }

   private int mapKey(int key) {
      // '*' (42) changes case and gives no character; '#' (35) gives a space; both end any cycle.
      if (key == 42) {
         this.nextCase();
         key = 0;
         this.cycleIndex = 0;
         this.timeout = 0;
      } else if (key == 35) {
         key = 32;
         this.cycleIndex = 0;
         this.timeout = 0;
      } else if (key >= 48 && key <= 57) {
         final String letters = keyLetters[key - 48];
         // A repeat before the timeout advances the cycle: pressing '2' gives a, b, c, then '2',
         // and a fifth press wraps to a.
         if (key == this.lastKey && this.timeout > 0) {
            ++this.cycleIndex;
            if (this.cycleIndex >= letters.length()) {
               this.cycleIndex = 0;
            }

            // Only when the previous tick already saw this key is the output marked as replacing
            // the last character.
            if (this.prevKey == key) {
               this.sameKeyRepeat = true;
            }
         } else {
            this.lastKey = key;
            this.cycleIndex = 0;
            this.changed = true;
         }

         key = letters.charAt(this.cycleIndex);
         // Each digit press restarts the 750 timeout for the next tap.
         this.timeout = 750;
      } else {
         this.cycleIndex = 0;
         this.timeout = 0;
      }

      return key;
   }

   private void nextCase() {
      ++this.caseMode;
      // caseMode always ends at 1 here, so upper case stays on.
      if (this.caseMode >= 1) {
         this.caseMode = 1;
      }

      this.pending = false;
   }
}
