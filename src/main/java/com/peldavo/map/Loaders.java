/*
 * Reads a list file to collect IDE and IPL file paths, parses IDE text lines into id/dff/txd/flag
 * records, and parses IPL text files plus binary stream files into placement records with position
 * and rotation. DATLoader builds an id-to-dff index, either by loading every listed IDE file
 * through IDELoader or by reading a saved index file. That index later replaces the "str"
 * placeholder name on placements that came from stream files. IDELoader and IPLLoader keep the raw
 * text lines next to the parsed items so that edits can be written back. IPLLoader's lines start
 * with two header lines, so its line edits shift the item position by two.
 */
package com.peldavo.map;

import com.peldavo.render.opengl.buffersIO.ByteStreamFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Loaders {

	/**
	 * Holds the IDE and IPL file lists from the list file and an id-to-dff index. The index-based
	 * calls need InitIndexIDE or ReadIDXFile to have run first.
	 */
	public static class DATLoader {
		
		ArrayList<DAT> ide = new ArrayList<DAT>();
		ArrayList<DAT> ipl = new ArrayList<DAT>();
		ArrayList<IndexData> index = new ArrayList<IndexData>();
		
		/**
		 * Cached index, one "id dff" pair per line, written by SaveIndex and read back by
		 * ReadIDXFile.
		 */
		String indexFile = MapEditor.dirApp + "ideIndex.midx";
		
		/**
		 * Two passes share one reader. The first collects IDE entries and stops right after the
		 * line naming propext.IDE, so IPL lines before that point are not collected. The second
		 * collects IPL entries and stops after seabed.IPL. A read failure is swallowed and leaves
		 * the lists as filled so far.
		 */
		public DATLoader(String path, String gamePath) {
			try {
				BufferedReader read = new BufferedReader(new FileReader(path));
				String line = null;
				while((line = read.readLine()) != null) {
					if(line.startsWith("IDE")) {
						DAT d = new DAT();
						// substring(4) drops the tag and its space: "IDE DATA\MAPS\X.IDE" becomes
						// gamePath + "DATA/MAPS/X.IDE".
						d.datpath = gamePath + line.substring(4).replace('\\', '/');
						File f = new File(d.datpath);
						d.name = f.getName();
						ide.add(d);

						if(line.contains("propext.IDE")) break;
					}
				}
				
				while((line = read.readLine()) != null) {
					if(line.startsWith("IPL")) {
						DAT d = new DAT();
						d.datpath = gamePath + line.substring(4).replace('\\', '/');
						File f = new File(d.datpath);
						d.name = f.getName();
						// Names ending in "ZON" are left out; the test is case-sensitive.
						if(!d.name.endsWith("ZON")) ipl.add(d);
						
						if(line.contains("seabed.IPL")) break;
					}
				}
				read.close();
			}catch(IOException e) { }
		}
		
		/**
		 * Parses each listed IDE file in order and keeps the first dff seen for each id. testExist
		 * scans the whole index for every item, so later duplicates are dropped and the work grows
		 * with the square of the id count.
		 */
		public void InitIndexIDE(){
			for(int i=0;i<ide.size();i++){
				IDELoader ideload = new IDELoader(getPath(0,i));
				for(int j=0;j<ideload.ideItems.size();j++){
					IDE itemide = ideload.ideItems.get(j);
				    if(!testExist(itemide.id)){
				    	IndexData d = new IndexData();
				    	d.id = itemide.id;
				    	d.dff = itemide.dff;
				    	index.add(d);
				    }
				}
			}
		}
		
		/**
		 * True only when the cache file is absent, the case in which ReadIDXFile would load
		 * nothing.
		 */
		public boolean notExistIndexFile(){
			boolean is=false;
			File f = new File(indexFile);
			if(!f.exists())is=true;
			return is;
		}
		
		/**
		 * Writes the index in the format ReadIDXFile parses, then empties it, so lookups find
		 * nothing until the file is read back. A write error skips both the close and the clear.
		 */
		public void SaveIndex(){
			try{
				FileOutputStream out = new FileOutputStream(indexFile);
				for(IndexData i : index){
				String lineaStr = "";
				    lineaStr += i.id + " ";
				    lineaStr += i.dff;
				    lineaStr += "\n";
				    out.write(lineaStr.getBytes());
				}
				out.close();
				index.clear();
			}catch (IOException e){}
		}
		
		/**
		 * listType 0 selects the IDE list and 1 the IPL list. Any other value gives an empty
		 * string, and an out-of-range position throws.
		 */
		public String getPath(int listType,int position){
			String gamePath = "";
			switch(listType){
		     case 0:
			 gamePath = ide.get(position).datpath;
		     break;
		     case 1:
		     gamePath = ipl.get(position).datpath;
		     break;
			}
			return gamePath;
		}
		
		private boolean testExist(int id){
			boolean is = false;
			for(int i = 0; i < index.size(); i++) {
				if(index.get(i).id == id){
					is = true;
					break;
				}
			}
			return is;
		}
		
		/**
		 * Looks up by list position, not by id; getDFFfromID does the id search.
		 */
		public String getDff(int id){
			return index.get(id).dff;
		}
		
		/**
		 * Same "id dff" text that getListIDE builds for that position.
		 */
		public String copyText(int id){
			String id2 = index.get(id).id + " ";
			   String txt = id2 + index.get(id).dff;
			return txt;
		}
		
		public ArrayList<String> getIDEItems() {
			ArrayList<String> items = new ArrayList<String>();
			for(DAT i : ide) {
				items.add(i.name);
			}
			return items;
		}
		
		public ArrayList<String> getIPLItems() {
			ArrayList<String> items = new ArrayList<String>();
			for(DAT i : ipl) {
				items.add(i.name);
			}
			return items;
		}

		/**
		 * Linear search for the first entry with this id. With no match it returns "LODTempNull"
		 * rather than null.
		 */
		public String getDFFfromID(int id) {
			String FileName = "LODTempNull";
			for(IndexData i : index) {
				if(i.id == id) {
					FileName = i.dff;
					break;
				}
               }
               	return FileName;
		}

		/**
		 * Appends rather than replaces, so a second call, or a call after InitIndexIDE, leaves
		 * duplicate entries. A blank line or a non-numeric id throws an unchecked exception that
		 * this catch does not take.
		 */
		public void ReadIDXFile() {
			String line;
			try {
				BufferedReader br = new BufferedReader(new FileReader(indexFile));
				while((line = br.readLine()) != null){
					IndexData data = new IndexData();
					StringTokenizer st = new StringTokenizer(line);
					data.id = Integer.parseInt(st.nextToken());
					data.dff = st.nextToken();
					index.add(data);
				}
				br.close();
			} catch(IOException ex) {}
		}
		
		/**
		 * Any entry whose dff contains "str", as readStreaming sets, gets its name from the index;
		 * other entries pass through. The objects are changed in place, and the result keeps their
		 * order.
		 */
		public ArrayList<IPL> resolveStreamNames(ArrayList<IPL> ipl) {
			ArrayList<IPL> ipls = new ArrayList<IPL>();
			for(int i=0;i<ipl.size();i++) {
				IPL it = ipl.get(i);
				if(it.dff.contains("str")){
					String dff = getDFFfromID(it.id);
					it.dff = dff;
					ipls.add(it);
				}else{
					ipls.add(it);
				}
			}
			return ipls;
		}

		public ArrayList<String> getListIDE() {
			ArrayList<String> items = new ArrayList<String>();
			for(IndexData i : index) {
				String id2 = i.id + " ";
				String txt = id2 + i.dff;
				items.add(txt);
			}
            return items;
		}

	}
	
	public static class DAT {
		public String datpath,name;
	}
	
	/**
	 * Bit masks for the integer flag field of an IDE line, tested one by one in IDELoader.
	 */
	public static class IDEFlags {
		public static int	WetEffect				= 	0x000001,
							NightObject				= 	0x000002,
							AlphaTransparency1		= 	0x000004,
							AlphaTransparency2		= 	0x000008,
							DayObject				= 	0x000010,
							InteriorObject			= 	0x000020,
							DisableShadowMesh		= 	0x000040,
							DisableCulling			= 	0x000080,
							DisableDrawDistance		= 	0x000100,
							Breakable				= 	0x000200,
							StagedBreakable			= 	0x000400,
							GarageDoor				= 	0x000800,
							Multiclump				=	0x001000,
							Unknown1				= 	0x002000,
							Unknown2				= 	0x004000,
							WeatherBrightness		= 	0x008000,
							Explosive				= 	0x010000,
							Unknown3				=   0x020000,
							Unknown4				=   0x040000,
							Unknown5				=   0x080000,
							GraffityClumpSwitch		= 	0x100000,
							DisableBackfaceCulling	= 	0x200000,
							Unknown6				= 	0x400000;
	}
	
	/**
	 * flags is a 17-slot boolean view of iflags, in IDELoader's slot order, not bit order.
	 */
	public static class IDE {
		public int id;
	    public String dff,txd;
	    public float unkown;
	    public int iflags;
	    public boolean[] flags;
	}

	/**
	 * Parses one IDE file. Lines up to the first one starting with "end" become items, and that
	 * line plus every later line is also kept in lines for Save.
	 */
	public static class IDELoader {

		ArrayList<IDE> ideItems = new ArrayList<IDE>();
		ArrayList<String> lines = new ArrayList<String>();

		String pathint;
		boolean isFinishShortTXDP = false;
		boolean isFinishShort2dfx = false;
		boolean isFinishShortAnim = false;
		boolean isFinishShortTOBJ = false;

		/**
		 * Any parse error, such as a short line or a bad number, is logged and ends reading at
		 * that line. Items parsed before it are kept, but the trailing lines are not stored.
		 */
		public IDELoader(String path) {
			pathint = path;
			lines.clear();
			try {
				BufferedReader read = new BufferedReader(new FileReader(path));
				// skip the "objs" header line
				String line = read.readLine();
				while((line = read.readLine()) != null) {
					// A blank line holds no entry and is left out, so each item stays at its line.
					if(line.trim().length() == 0) continue;
					lines.add(line);

					// Splitting on both ',' and ' ' tolerates "a, b" and "a,b".
					StringTokenizer st = new StringTokenizer(line, ", ");
					IDE i = new IDE();
					
					String token = st.nextToken();
					if(token.startsWith("end")) {
						break;
					} else {
						i.id = Integer.parseInt(token);
					}
					i.dff = st.nextToken();
					i.txd = st.nextToken();
					// Sixteen slots hold named flags, and slot 16 is shared by all six Unknown
					// bits.
					i.flags = new boolean[17];
					// Both numeric fields pass through cortarnombre, so a value padded with NUL
					// characters still parses.
					i.unkown = Float.parseFloat(cortarnombre(st.nextToken()));
					i.iflags = Integer.parseInt(cortarnombre(st.nextToken()));

					// Slot order differs from bit order: flags[0] is AlphaTransparency1 (0x4),
					// while flags[15] is WetEffect (0x1).
					if((i.iflags & IDEFlags.AlphaTransparency1) != 0){
						i.flags[0] = true;
                    }
                    if((i.iflags & IDEFlags.AlphaTransparency2) != 0){
						i.flags[1] = true;
                    }
                    if((i.iflags & IDEFlags.Breakable) != 0){
						i.flags[2] = true;
                    }
                    if((i.iflags & IDEFlags.DayObject) != 0){
						i.flags[3] = true;
                    }
                    if((i.iflags & IDEFlags.DisableBackfaceCulling) != 0){
						i.flags[4] = true;
                    }
                    if((i.iflags & IDEFlags.InteriorObject) != 0){
						i.flags[5] = true;
                    }
                    if((i.iflags & IDEFlags.DisableCulling) != 0){
						i.flags[6] = true;
                    }
                    if((i.iflags & IDEFlags.DisableDrawDistance) != 0){
						i.flags[7] = true;
                    }
                    if((i.iflags & IDEFlags.DisableShadowMesh) != 0){
						i.flags[8] = true;
                    }
                    if((i.iflags & IDEFlags.Explosive) != 0){
						i.flags[9] = true;
                    }
                    if((i.iflags & IDEFlags.GarageDoor) != 0){
						i.flags[10] = true;
                    }
                    if((i.iflags & IDEFlags.GraffityClumpSwitch) != 0){
						i.flags[11] = true;
                    }
                    if((i.iflags & IDEFlags.NightObject) != 0){
						i.flags[12] = true;
                    }
                    if((i.iflags & IDEFlags.StagedBreakable) != 0){
						i.flags[13] = true;
                    }
                    if((i.iflags & IDEFlags.WeatherBrightness) != 0){
						i.flags[14] = true;
                    }
                    if((i.iflags & IDEFlags.WetEffect) != 0){
						i.flags[15] = true;
                    }
                    // Any Unknown bit sets slot 16, so flags does not show which one was set;
                    // iflags still does.
                    if((i.iflags & IDEFlags.Unknown1) != 0 ||
					   (i.iflags & IDEFlags.Unknown2) != 0 ||
					   (i.iflags & IDEFlags.Unknown3) != 0 ||
					   (i.iflags & IDEFlags.Unknown4) != 0 ||
					   (i.iflags & IDEFlags.Unknown5) != 0 ||
					   (i.iflags & IDEFlags.Unknown6) != 0){
						i.flags[16] = true;
                    }
					
					ideItems.add(i);
				}

				while((line = read.readLine()) != null) {
					lines.add(line);
				}
				read.close();
			} catch(Exception e) {
				MapEditor.log(path+" Loaders.IDE "+e.toString());
			}
		}
		/**
		 * Cuts the text at its first NUL, so "12\0\0" becomes "12". A NUL at index 0, or no NUL,
		 * leaves it unchanged.
		 */
		private String cortarnombre(String d){
			int n = d.indexOf((char) 0);
			if(n > 0) {
				d = d.substring(0, n);
			}
			return d;
		}
		
		public ArrayList<String> getitems() {
			ArrayList<String> items = new ArrayList<String>();
			for(IDE i : ideItems) {
				String id2 = i.id + " ";
				String txt = id2 + i.dff;
				items.add(txt);
			}
			return items;
		}
		
		/**
		 * Positions match items one to one because blank lines and the header are not stored. Only
		 * the text changes; ideItems keeps the old record.
		 */
		public void ReplaceLine(int selectedIndex,String line){
			lines.remove(selectedIndex);
			lines.add(selectedIndex,line);
		}
		
		/**
		 * Rewrites the file as an "objs" header followed by each stored line and a newline, so
		 * blank lines dropped on load are gone.
		 */
		public void Save(){
			try{
				FileOutputStream out = new FileOutputStream(pathint);
				    out.write("objs\n".getBytes());
					for(int i=0;i<lines.size();i++){
				    out.write(lines.get(i).getBytes());
				if(i<=lines.size()-1)	out.write("\n".getBytes());
					}
				out.close();
			}catch (IOException e){}
		}
		
	}

	public static class IndexData {
		public int id;
		public String dff;
	}
	
	public static class IPL {
		public float
				x, y, z,
				rx, ry, rz, rw;
		public String
				offset,
				lod,
				dff;
		public int id;
	}

	/**
	 * iplItems holds text items first and stream items after them. sizeOf counts only the text
	 * items, and getitems, addLine and deleteLine work on that leading part.
	 */
	public static class IPLLoader {

		ArrayList<IPL> iplItems = new ArrayList<IPL>();
		/**
		 * deleteLine removes an entry at the same position as the item.
		 */
		ArrayList<Short> offsets = new ArrayList<Short>();
		ArrayList<String> lines = new ArrayList<String>();
		/**
		 * Set by getitems and then kept in step by addLine and deleteLine, so getitems must run
		 * before either.
		 */
		ArrayList<String> str;

		int sizeOf = 0,sizeOfnoLOD = 0;
		String pathint;
		
		/**
		 * The first two lines are stored unparsed. Items end at a line starting with "end", which
		 * is kept, and the rest is stored verbatim. "foo.ipl" with numStreams 2 then reads
		 * foo_stream0.ipl and foo_stream1.ipl. Only IOException is caught, so a malformed item
		 * line throws out.
		 */
		public IPLLoader(String path, int numStreams) {
			lines.clear();
			pathint = path;
			try {
				BufferedReader read = new BufferedReader(new FileReader(path));
				lines.add(read.readLine());
				lines.add(read.readLine());
				String line = null;
				while((line = read.readLine()) != null) {
					// A blank line holds no entry and is left out, so each item stays at its line.
					if(line.trim().length() == 0) continue;
					lines.add(line);
					StringTokenizer st = new StringTokenizer(line, ", ");
					IPL i = new IPL();

					String token = st.nextToken();
					if(token.startsWith("end")) {
						break;
					} else {
						i.id = Integer.parseInt(token);
					}
					i.dff = st.nextToken();
					i.offset = st.nextToken();
					i.x = Float.parseFloat(st.nextToken());
					i.y = Float.parseFloat(st.nextToken());
					i.z = Float.parseFloat(st.nextToken());
					i.rx = Float.parseFloat(st.nextToken());
					i.ry = Float.parseFloat(st.nextToken());
					i.rz = Float.parseFloat(st.nextToken());
					i.rw = Float.parseFloat(st.nextToken());
					i.lod = st.nextToken();
					iplItems.add(i);
					sizeOf++;
				}

				while((line = read.readLine()) != null) {
					lines.add(line);
				}
				read.close();

				File f = new File(path);
				String name = f.getName();
				int pos = name.indexOf(".");
				String baseName = name.substring(0, pos);
				for(int i = 0; i < numStreams; i++) {
					String input = baseName + "_stream" + i;
					String strFile = input + ".ipl";
					readStreaming(strFile);
				}
			} catch(IOException ex) {
			}
		}
		
		public int getNumIPL() {
			return iplItems.size();
		}

		/**
		 * The cast wraps counts above 32767, e.g. 40000 becomes -25536.
		 */
		public short getSizeOf() {
			return (short) sizeOf;
		}
		
		public void addOffset(int _offset) {
			offsets.add((short) _offset);
		}

		public short getOffset(int offset) {
			return offsets.get(offset);
		}

		/**
		 * Reads a count after 4 skipped bytes, skips 68 more, then reads 40-byte records: seven
		 * floats and three ints. dff is set to "str" so that resolveStreamNames can fill in the
		 * name; a file failing isRW adds nothing.
		 */
		public void readStreaming(String str) {
			String path = MapEditor.iplPath + str;
			ByteStreamFile f = new ByteStreamFile(path);

			if(f.isRW()) {
				f.skip(4);
				int num = f.readInt();
				f.skip(68);
				for(int i = 0; i < num; i++) {
					IPL ipl = new IPL();
					ipl.x = f.readFloat();
					ipl.y = f.readFloat();
					ipl.z = f.readFloat();
					ipl.rx = f.readFloat();
					ipl.ry = f.readFloat();
					ipl.rz = f.readFloat();
					ipl.rw = f.readFloat();
					ipl.id = f.readInt();
					ipl.dff = "str";
					ipl.offset = f.readInt() + "";
					ipl.lod = f.readInt() + "";
					iplItems.add(ipl);
				}
				f.cleanBuffer(true);
			}
		}
		
		/**
		 * Needs the DATLoader index loaded first, or stream items get "LODTempNull".
		 */
		public void resolveStreamNames(DATLoader d) {
			iplItems = d.resolveStreamNames(iplItems);
		}
	
		/**
		 * The +2 steps over the two header lines, and a line containing "end" is never removed.
		 * Unlike addLine and ReplaceLine, this saves to disk at once.
		 */
		public void deleteLine(int selectedIndex){
			String line = lines.get(selectedIndex+2);
			if(!line.contains("end")){
				lines.remove(selectedIndex+2);
				if(offsets.size() != 0) offsets.remove(selectedIndex);
				iplItems.remove(selectedIndex);
				
				str.remove(selectedIndex);
				sizeOf--;
			    Save();
			}
		}
		
		/**
		 * Lists only the first sizeOf items, so stream items are left out.
		 */
		public ArrayList<String> getitems() {
			str = new ArrayList<String>();

			for(int i = 0; i < sizeOf; i++) {
				IPL f = iplItems.get(i);
				String id2 = f.id + " ";
				String txt = id2 + f.dff;
				str.add(txt);
			}
			return str;
		}
		
		public IPL getIPL(int selectedIndex){
			IPL ipl = iplItems.get(selectedIndex);
		return ipl;
		}
		
		/**
		 * The item goes at position sizeOf, after the text items and before the stream items, and
		 * its line goes before the line exactly equal to "end". Without such a line, indexOf gives
		 * -1 and add throws.
		 */
		public void addLine(String line,int offset){
		 	offsets.add((short) offset);
		 	StringTokenizer st = new StringTokenizer(line, ", ");
			IPL i = new IPL();
			i.id = Integer.parseInt(st.nextToken());
			i.dff = st.nextToken();
			i.offset = st.nextToken();
			i.x = Float.parseFloat(st.nextToken());
			i.y = Float.parseFloat(st.nextToken());
			i.z = Float.parseFloat(st.nextToken());
			i.rx = Float.parseFloat(st.nextToken());
			i.ry = Float.parseFloat(st.nextToken());
			i.rz = Float.parseFloat(st.nextToken());
			i.rw = Float.parseFloat(st.nextToken());
			i.lod = st.nextToken();
			iplItems.add(sizeOf,i);
			sizeOf++;
        	String id2 = i.id + " ";
			String txt = id2 + i.dff;
			str.add(txt);
			int index = lines.indexOf("end");
			lines.add(index, line);
		}
		
		/**
		 * A line with fewer than eleven fields throws after lines has changed but before iplItems
		 * has.
		 */
		public void ReplaceLine(int selectedIndex,String lineNew){
			lines.remove(selectedIndex+2);
			lines.add(selectedIndex+2,lineNew);
			StringTokenizer st = new StringTokenizer(lineNew, ", ");
			IPL i = new IPL();
			i.id = Integer.parseInt(st.nextToken());
			i.dff = st.nextToken();
			i.offset = st.nextToken();
			i.x = Float.parseFloat(st.nextToken());
			i.y = Float.parseFloat(st.nextToken());
			i.z = Float.parseFloat(st.nextToken());
			i.rx = Float.parseFloat(st.nextToken());
			i.ry = Float.parseFloat(st.nextToken());
			i.rz = Float.parseFloat(st.nextToken());
			i.rw = Float.parseFloat(st.nextToken());
			i.lod = st.nextToken();
			iplItems.remove(selectedIndex);
			iplItems.add(selectedIndex,i);
		}
		
		/**
		 * Writes every stored line, headers and trailing text included, each followed by a
		 * newline.
		 */
		public void Save(){
			try{
				FileOutputStream out = new FileOutputStream(pathint);
				for(int i=0;i<lines.size();i++){
					out.write(lines.get(i).getBytes());
					out.write("\n".getBytes());
				}
			   out.close();
			}catch (IOException e){}
		}
		
		/**
		 * Only items and lines are cleared; offsets, str and sizeOf keep their values.
		 */
		public void cleanUp() {
			iplItems.clear();
			lines.clear();
		}
	}

}
