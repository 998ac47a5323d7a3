package model;

/**
 * One size template. Width and height are in px (unit type 1); widthCm and heightCm hold the size
 * in cm (unit type 2) or inches (unit type 3). minSize and maxSize are the file size range in KB.
 * ndFlag 1 prints the name and date under the photo; headerFlag 1 marks the "Resize
 * Signature/Other Documents" entry. An id of 0 means the template is not stored yet.
 */
public class ResizeRequest {
	private final int id;
	private final String name;
	private final int width, height, minSize, maxSize, ndFlag, headerFlag, unitType;
	private final double widthCm, heightCm;

	public ResizeRequest(String name, int width, int height, int minSize,
			int maxSize, int ndFlag, int headerFlag, int unitType,
			double widthCm, double heightCm) {
		this(0, name, width, height, minSize, maxSize, ndFlag, headerFlag,
				unitType, widthCm, heightCm);
	}

	public ResizeRequest(int id, String name, int width, int height,
			int minSize, int maxSize, int ndFlag, int headerFlag, int unitType,
			double widthCm, double heightCm) {
		this.id = id;
		this.name = name;
		this.width = width;
		this.height = height;
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.ndFlag = ndFlag;
		this.headerFlag = headerFlag;
		this.unitType = unitType;
		this.widthCm = widthCm;
		this.heightCm = heightCm;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getMinSize() {
		return minSize;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public int getNdFlag() {
		return ndFlag;
	}

	public int getHeaderFlag() {
		return headerFlag;
	}

	public int getUnitType() {
		return unitType;
	}

	public double getWidthCm() {
		return widthCm;
	}

	public double getHeightCm() {
		return heightCm;
	}
}
