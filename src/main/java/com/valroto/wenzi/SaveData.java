/*
 * Holds the player's save state in one singleton: gold, five unlock flags, five item counts and
 * fifteen high scores. getInstance loads them from the first record of an RMS store named by
 * Config, or writes defaults there when the store is empty. Every mutator then rewrites that whole
 * record through save. The store is opened and closed around each load or save, so no handle is
 * kept between calls. Both the reading and the writing code use the order gold, unlocks, items,
 * scores, which must stay the same in both places.
 */
package com.valroto.wenzi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.Config;

/**
 * 游戏存档类
 */
public final class SaveData {
	private static SaveData instance = null;
	/**
	 * Flag per level: 1 means unlocked; index 0 is forced to 1 by getUnlocks.
	 */
	private int[] unlocks = new int[5];
	private int gold = 100;
	private int[] items = new int[5];
	/**
	 * Kept in descending order by addScore.
	 */
	private int[] scores = new int[15];

	private String storeName = "";
	private RecordStore recordStore = null;

	private SaveData() {
		storeName = Config.getInstance().getStoreName();
	}

	private void openStore() {
		// A null or one-character store name is rejected before RMS is touched.
		if (storeName == null || storeName.length() < 2) {
			throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
		}

		if (recordStore == null) {
			try {
				// Creates the store if it does not exist yet. On failure the trace is printed and
				// recordStore stays null.
				recordStore = RecordStore.openRecordStore(this.storeName, true);
			} catch (RecordStoreException localRecordStoreException) {
				localRecordStoreException.printStackTrace();
			}
		}
	}

	private void closeStore() {
		if (recordStore != null) {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException localRecordStoreException) {
				localRecordStoreException.printStackTrace();
			}
			recordStore = null;
		}
	}

	private RecordStore getStore() {
		if (recordStore == null) {
			openStore();
		}
		return recordStore;
	}

	/**
	 * Serialises the state as 26 ints (gold, 5 unlocks, 5 items, 15 scores), 104 bytes in all. It
	 * adds the first record or overwrites record 1. Errors are swallowed, and the store is always
	 * closed in finally.
	 */
	private void save() {
		openStore();

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeInt(gold);

			for (int i = 0; i < unlocks.length; i++) {
				dos.writeInt(unlocks[i]);
			}

			for (int i = 0; i < items.length; i++) {
				dos.writeInt(items[i]);
			}

			for (int i = 0; i < scores.length; i++) {
				dos.writeInt(scores[i]);
			}

			byte[] data = baos.toByteArray();
			if (getStore().getNumRecords() == 0) {
				getStore().addRecord(data, 0, data.length);
			} else {
				getStore().setRecord(1, data, 0, data.length);
			}
		} catch (Exception localException) {
		} finally {
			closeStore();
		}
	}
	
	/**
	 * Only the first call touches storage; a new store gets defaults of 100 gold and zeros, and an
	 * existing record 1 is read back in write order.
	 */
	public static SaveData getInstance() {
		if (instance == null) {
			instance = new SaveData();
			instance.openStore();

			try {
				if (instance.getStore().getNumRecords() == 0) {
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);

					dos.writeInt(instance.gold);

					for (int i = 0; i < instance.unlocks.length; i++) {
						dos.writeInt(instance.unlocks[i]);
					}

					for (int i = 0; i < instance.items.length; i++) {
						dos.writeInt(instance.items[i]);
					}

					for (int i = 0; i < instance.scores.length; i++) {
						dos.writeInt(instance.scores[i]);
					}

					byte[] data = baos.toByteArray();
					instance.getStore().addRecord(data, 0, data.length);

				} else {
					ByteArrayInputStream bais = null;
					DataInputStream dis = null;
					byte[] data = instance.getStore().getRecord(1);

					bais = new ByteArrayInputStream(data);
					dis = new DataInputStream(bais);

					instance.gold = dis.readInt();

					for (int i = 0; i < instance.unlocks.length; i++) {
						instance.unlocks[i] = dis.readInt();
					}

					for (int i = 0; i < instance.items.length; i++) {
						instance.items[i] = dis.readInt();
					}
					for (int i = 0; i < instance.scores.length; i++) {
						instance.scores[i] = dis.readInt();
					}
				}
			} catch (Exception localException) {
			} finally {
				instance.closeStore();
			}
		}
		return instance;
	}

	/**
	 * Returns the live array, so edits by callers become persistent at the next save.
	 */
	public final int[] getScores() {
		return scores;
	}

	public final boolean addScore(int paramInt) {
		// 从末尾开始向前移动较低的分数，并插入新分数
		for (int i = scores.length - 1; i >= 0 && scores[i] < paramInt; i--) {
			if (i < scores.length - 1) {
				scores[(i + 1)] = scores[i];
			}
			scores[i] = paramInt;
		}
		save();
		return false;
	}

	public final boolean buyItem(int id) {
		// Price equal to gold is allowed: with 100 gold and price 30 the count rises by one and 70
		// gold remains.
		if(GameData.itemPrices[id] <= gold){
			items[id]++;
			this.gold -= GameData.itemPrices[id];
			
			save();
			return true;
		}

		return false;
	}

	public final boolean useItem(int id) {

		if (items[id] > 0) {
			items[id]--;
			save();
			return true;
		}

		return false;
	}

	public final int[] getItems() {
		return items;
	}

	public final boolean unlock(int paramInt) {
		// Unlocks the level after paramInt; for the last level nothing changes, but state is still
		// saved.
		if (paramInt < unlocks.length - 1 && unlocks[(paramInt+1)] == 0) {
			unlocks[(paramInt+1)] = 1;
		}
		
		save();
		return false;
	}

	public final int getGold() {
		return gold;
	}

	public final int[] getUnlocks() {
		// Marks the first level unlocked in memory only; it is written at the next save.
		if(unlocks[0] == 0)
			unlocks[0] = 1;
		return unlocks;
	}

	public final void setGold(int paramInt) {
		gold = paramInt;
		// Negative amounts are stored as 0.
		if (gold < 0) {
			gold = 0;
		}
		save();
	}
}
