package unnamed;

public final class ResourceCache {
	/**
	 * Per folder: clipss holds the entry count, and clipNames, clips and clipLoaded are parallel
	 * arrays of that length.
	 */
	private static short clipss[];
	public static short textArray[][];
	private static String clipNames[][];
	public static SpriteResource clips[][];
	public static byte clipLoaded[][];
	private static int foundFolder;
	private static int foundFrame;

	public static void loadClipNames() {
		try {
			ResourceCache.clipss = new short[30];
			ResourceCache.clipNames = new String[30][];
			clips = new SpriteResource[30][];
			clipLoaded = new byte[30][];

			SpriteResource clipsFile = SpriteResource.load("clips", 0);
			byte[] data = clipsFile.getRawData();

			for (int i = 0; i < 30; i++) {
				// Each folder's record starts at the offset given by frame i: a short count, then
				// per name a short byte length and that many UTF-8 bytes.
				int offset = clipsFile.getFrameSize(i);
				ResourceCache.clipss[i] = GameCanvas.readShort(data, offset);
				offset += 2;
				clipNames[i] = new String[clipss[i]];
				clips[i] = new SpriteResource[clipss[i]];
				clipLoaded[i] = new byte[clipss[i]];
				for (int j = 0; j < clipss[i]; j++) {
					short nameLength = GameCanvas.readShort(data, offset);
					offset += 2;
					byte[] nameBytes = new byte[nameLength];
					System.arraycopy(data, offset, nameBytes, 0, nameLength);
					// Lowercased so loadClip's duplicate check ignores case.
					clipNames[i][j] = new String(nameBytes, "UTF-8").toLowerCase();
					offset += nameLength;
					clipLoaded[i][j] = 0;
				}
			}
		} catch (Exception e) {}
	}

	public static void loadClip(int folder, int frame) {
		if (isClipLoaded(folder, frame))
			return;
		boolean found = false;

		// reuse an already loaded clip with the same name
		if (frame != -1) {
			search:
			for (int j = 0; j < clipNames.length; j++) {
				for (int k = 0; k < clipNames[j].length; k++) {
					if (clipNames[folder][frame].equals(clipNames[j][k])
							&& isClipLoaded(j, k)) {
						found = true;
						foundFolder = j;
						foundFrame = k;
						break search;
					}
				}
			}
		}
		if (found) {
			clipLoaded[folder][frame] = 1;
			clips[folder][frame] = clips[foundFolder][foundFrame];
		} else {
			clipLoaded[folder][frame] = 1;
			clips[folder][frame] = SpriteResource.load(clipNames[folder][frame], -1);
		}
	}

	public static boolean isClipLoaded(int folder, int frame) {
		// Frame −1 is never reported as loaded.
		if (frame == -1)
			return false;
		if (clipLoaded[folder][frame] == 1)
			return true;
		return false;
	}

	public static SpriteResource getClip(int folderI, int frame) {
		return clips[folderI][frame];
	}

	public static SpriteResource textFile = null;

	public static void loadTexts() {
		try {
			// Frame 0 is skipped. Text table i is read from frame i + 1 as a short count followed
			// by that many shorts.
			int count = (textFile = SpriteResource.load("text", 0)).getLastIndex() - 1;
			textArray = new short[count][];
			for (int i = 0; i < count; i++) {
				int offset = textFile.getFrameSize(i + 1);
				short counter1 = GameCanvas.readShort(textFile.getRawData(),
						offset);
				offset += 2;
				textArray[i] = new short[counter1];
				for (int j = 0; j < counter1; j++) {
					textArray[i][j] = GameCanvas.readShort(
							textFile.getRawData(), offset);
					offset += 2;
				}
			}
		} catch (Exception e) {}
	}
}
