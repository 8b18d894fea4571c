/*
 * Parses a text file of space-separated numbers into Water tiles, one per row, in the order the
 * rows appear. The constructor splits the file into rows and splits each row with split. It reads
 * corner coordinates at fixed field positions and derives each tile's size and position from them.
 * Any exception, such as a short row or a non-numeric field, ends parsing and is printed, and
 * tiles already added stay in the list.
 */
package com.peldavo.map;

import com.peldavo.render.math.Vector3f;

import java.io.FileInputStream;
import java.util.ArrayList;

public class WaterData {
	ArrayList<Water> waterTiles=new ArrayList<Water>();

	public ArrayList<Water> getWaterTileArray() {
		return waterTiles;
	}


	public WaterData(String path) {

		try {
			FileInputStream f=new FileInputStream(path);
			byte data[]=new byte[f.available()];
			f.read(data);
			f.close();

			String str=new String(data);
			// Rows end in "\n" or "\r\n", so no "\r" stays on the last field of a row.
			String rows[]=str.split("\r?\n");

			for (int i=0;i < rows.length;i++) {
				String rowsValues[]=split(rows[i]);
				// Rows that collapse to one field or none, such as a one-word or blank line, are
				// skipped.
				if (rowsValues.length <= 1) {
					continue;
				}
				Water w=new Water();

				// Corners start every seven fields: at 0, 7, 14 and, in 29-field rows, at 21.
				Vector3f v1=new Vector3f();
				v1.x = Float.parseFloat(rowsValues[0]);
				v1.y = Float.parseFloat(rowsValues[1]);
				v1.z = Float.parseFloat(rowsValues[2]);

				Vector3f v2 = new Vector3f();
				v2.x = Float.parseFloat(rowsValues[7]);
				v2.y = Float.parseFloat(rowsValues[8]);
				v2.z = Float.parseFloat(rowsValues[9]);

				Vector3f v3 = new Vector3f();
				v3.x = Float.parseFloat(rowsValues[14]);
				v3.y = Float.parseFloat(rowsValues[15]);
				v3.z = Float.parseFloat(rowsValues[16]);

				// Any other field count takes params from field 21, so such a row needs at least
				// 22 fields.
				if (rowsValues.length == 29) {  //当数据段等于29的时候
					Vector3f v4 = new Vector3f();
					v4.x = Float.parseFloat(rowsValues[21]);
					v4.y = Float.parseFloat(rowsValues[22]);
					v4.z = Float.parseFloat(rowsValues[23]);

					w.params = Integer.parseInt(rowsValues[28]);
					// For example, a v3.x of 10 and a v4.x of 30 give a width of 20.
					w.width = v4.x - v3.x;
					w.height = v4.y - v1.y;
					w.x = v4.x;
					w.y = v4.y;
					w.z = v4.z;
				} else {
					w.params = Integer.parseInt(rowsValues[21]);
					w.width = v2.x - v3.x;
					w.height = v2.y - v1.y;
					w.x = v2.x;
					w.y = v2.y;
					w.z = v2.z;
				}

				waterTiles.add(w);

			}

		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}


	// 按空格拆分，去掉空字段
	private String[] split(String p) {
		String ret[]=p.split(" ");
		ArrayList<String> t=new ArrayList<String>();
		for (int i=0;i < ret.length;i++) {
			if (ret[i].length() == 0) {
				continue;
			}
			t.add(ret[i]);
		}
		ret = new String[t.size()];
		int i=0;
		for (String o : t) {
			ret[i++] = o;
		}
		return ret;
	}

	// 水的图段
	public class Water {

		public int params;

		public float width, height; // 宽和高

		public float x, y, z;


	}
}
