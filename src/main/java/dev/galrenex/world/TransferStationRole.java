package dev.galrenex.world;

import java.util.Locale;

/** Physical-inventory policy for a transfer station. */
public enum TransferStationRole {
	/** Export slots only. */
	EXPORT,
	/** Import slots only. */
	IMPORT,
	/** Both export and import slots; also the fallback for unknown values. */
	COMBINED;

	public boolean canExport() {
		return this != IMPORT;
	}

	public boolean canImport() {
		return this != EXPORT;
	}

	public int slotCount() {
		// COMBINED has 18 slots: export 0–8, import 9–17.
		return this == COMBINED ? 18 : 9;
	}

	/** Number of export slots, counted from slot 0. */
	public int exportSlotCount() {
		return switch (this) {
			case EXPORT, COMBINED -> 9;
			case IMPORT -> 0;
		};
	}

	/** Index of the first import slot. */
	public int importSlotStart() {
		return switch (this) {
			// EXPORT's import range starts at its slot count, so it is empty.
			case EXPORT -> 9;
			case IMPORT -> 0;
			case COMBINED -> 9;
		};
	}

	public String apiName() {
		return name();
	}

	/**
	 * Null, blank or unknown values map to COMBINED; input is trimmed and case-insensitive, e.g. "
	 * export " gives EXPORT.
	 */
	public static TransferStationRole fromApi(String value) {
		if (value == null || value.isBlank()) {
			return COMBINED;
		}

		try {
			return TransferStationRole.valueOf(value.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException ignored) {
			return COMBINED;
		}
	}
}
