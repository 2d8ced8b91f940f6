/*
 * Holds an item list, created empty, and a page count starting at zero.
 */
package com.xiaomi.kge.lyrics;

import java.util.ArrayList;

class SongBatch {
   ArrayList items;
   int numPages = 0;

   SongBatch() {
      this.items = new ArrayList();
   }
}
