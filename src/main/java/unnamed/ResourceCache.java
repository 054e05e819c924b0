/*
 * Indexes sprite clips in 30 folders by name from a "clips" resource, loads each clip on first
 * request, and lets entries with equal names share one SpriteResource. It also reads a "text"
 * resource into tables of shorts. loadClipNames has to run before loadClip, isClipLoaded or
 * getClip, since they index its arrays. Any exception while reading is swallowed, leaving the
 * tables partly filled.
 */
package unnamed;

public final class ResourceCache {
	/**
	 * Per folder: clipCounts holds the entry count, and clipNames, clips and clipLoaded are parallel
	 * arrays of that length.
	 */
	private static short clipCounts[];
	public static short textArray[][];
	private static String clipNames[][];
	public static SpriteResource clips[][];
	public static byte clipLoaded[][];
	private static int foundFolder;
	private static int foundClip;

	public static void loadClipNames() {
		try {
			ResourceCache.clipCounts = new short[30];
			ResourceCache.clipNames = new String[30][];
			clips = new SpriteResource[30][];
			clipLoaded = new byte[30][];

			SpriteResource clipsFile = SpriteResource.load("clips", 0);
			byte[] data = clipsFile.getRawData();

			// Entry i of the clips data describes folder i: a 2-byte count, then for each clip a
			// 2-byte length and that many UTF-8 bytes. The names are lowercased, so matches ignore
			// case.
			for (int i = 0; i < 30; i++) {
				int offset = clipsFile.getEntryOffset(i);
				ResourceCache.clipCounts[i] = GameCanvas.readShort(data, offset);
				offset += 2;
				clipNames[i] = new String[clipCounts[i]];
				clips[i] = new SpriteResource[clipCounts[i]];
				clipLoaded[i] = new byte[clipCounts[i]];
				for (int j = 0; j < clipCounts[i]; j++) {
					short nameLength = GameCanvas.readShort(data, offset);
					offset += 2;
					byte[] nameBytes = new byte[nameLength];
					System.arraycopy(data, offset, nameBytes, 0, nameLength);
					clipNames[i][j] = new String(nameBytes, "UTF-8").toLowerCase();
					offset += nameLength;
					clipLoaded[i][j] = 0;
				}
			}
		} catch (Exception e) {}
	}

	public static void loadClip(int folder, int clip) {
		if (isClipLoaded(folder, clip))
			return;
		boolean found = false;

		// reuse an already loaded clip with the same name
		if (clip != -1) {
			// Scans folders in order and takes the first loaded entry with the same name; both
			// entries then point to one SpriteResource.
			search:
			for (int j = 0; j < clipNames.length; j++) {
				for (int k = 0; k < clipNames[j].length; k++) {
					if (clipNames[folder][clip].equals(clipNames[j][k])
							&& isClipLoaded(j, k)) {
						found = true;
						foundFolder = j;
						foundClip = k;
						break search;
					}
				}
			}
		}
		if (found) {
			clipLoaded[folder][clip] = 1;
			clips[folder][clip] = clips[foundFolder][foundClip];
		} else {
			clipLoaded[folder][clip] = 1;
			clips[folder][clip] = SpriteResource.load(clipNames[folder][clip], -1);
		}
	}

	public static boolean isClipLoaded(int folder, int clip) {
		// Clip −1 is never reported as loaded.
		if (clip == -1)
			return false;
		if (clipLoaded[folder][clip] == 1)
			return true;
		return false;
	}

	public static SpriteResource getClip(int folder, int clip) {
		return clips[folder][clip];
	}

	public static SpriteResource textFile = null;

	public static void loadTexts() {
		try {
			// Entry 0 of the text data is skipped: entry i+1 becomes textArray[i], laid out as a
			// 2-byte count followed by that many 2-byte values.
			int count = (textFile = SpriteResource.load("text", 0)).getEntryCount() - 1;
			textArray = new short[count][];
			for (int i = 0; i < count; i++) {
				int offset = textFile.getEntryOffset(i + 1);
				short entryCount = GameCanvas.readShort(textFile.getRawData(),
						offset);
				offset += 2;
				textArray[i] = new short[entryCount];
				for (int j = 0; j < entryCount; j++) {
					textArray[i][j] = GameCanvas.readShort(
							textFile.getRawData(), offset);
					offset += 2;
				}
			}
		} catch (Exception e) {}
	}
}
