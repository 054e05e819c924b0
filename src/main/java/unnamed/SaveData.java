/*
 * Persists game progress as one record in the "faneRun" record store. save serialises coins,
 * upgrades, gems, best results, totals, progress byte arrays and tutorial flags with
 * DataOutputStream in a fixed order, and load reads them back in that same order into the same
 * static fields. That order is the record format, so any field added, removed or moved must change
 * both methods together. modesLocked and shopGuidePending are stored, but the two menu flags are
 * not.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData {
    /**
     * Stored as the first boolean of the record. It stays true until a load replaces it.
     */
    public static boolean modesLocked = true;
    public static boolean shopGuidePending = true;
    /**
     * Runtime-only menu flags that SceneManager sets when state 2 is created. Neither is written
     * to the record.
     */
    public static boolean menuIntroPlaying = false;
    public static boolean menuListShown = false;

    public static void save() {
        RecordStore store = null;
        try {
            // Passing true creates the store on first use, so opening does not fail merely because
            // nothing has been saved yet.
            store = RecordStore.openRecordStore("faneRun", true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(bytes)).writeBoolean(modesLocked);
            out.writeInt(GameScreen2.coinBalance);
            out.writeInt(GameScreen2.coinsSpent);
            out.writeInt(GameScreen2.maxArmour);
            out.writeInt(GameScreen2.armourLevel);
            out.writeInt(Bullet.diamondValueLevel);
            out.writeInt(Bullet.coinValueLevel);
            out.writeInt(GameScreen2.reviveGems);
            out.writeInt(GameScreen2.speedGems);
            out.writeInt(GameScreen2.stealthGems);
            out.writeInt(GameScreen2.magnetGems);
            out.writeInt(GameScreen2.invincibleGems);
            out.writeBoolean(GameScreen2.hasShortHeadStart);
            out.writeBoolean(GameScreen2.hasLongHeadStart);
            out.writeInt(GameScreen2.startSpeed);
            out.writeBoolean(GameScreen2.rewardClaimed);
            out.writeInt(GameScreen2.invincibleLevel);
            out.writeInt(GameScreen2.stealthLevel);
            out.writeInt(GameScreen2.magnetLevel);
            out.writeInt(GameScreen2.speedLevel);
            out.writeInt(GameScreen2.startSpeedLevel);
            out.writeInt(GameScreen2.invincibleBonusTime);
            out.writeInt(GameScreen2.stealthBonusTime);
            out.writeInt(GameScreen2.magnetBonusTime);
            out.writeInt(GameScreen2.speedBonusTime);
            out.writeInt(ResultScreen.bestProgress);
            out.writeInt(ResultScreen.bestScore);
            out.writeInt(ResultScreen.bestMaxSpeed);
            out.writeFloat(ResultScreen.bestDistance);
            out.writeLong(GameLoop.totalScore);
            out.writeInt(GameLoop.totalCoinsEarned);
            out.writeInt(GameLoop.highScore);
            out.writeFloat(GameLoop.lifetimeDistance);
            // Byte arrays are written raw, with no length prefix. load fills the same arrays at
            // their current size, so resizing any of them shifts every field read after it.
            out.write(BaseStage.levelCleared);
            out.writeBoolean(LevelScreen.lastGuideDone);
            out.write(LevelSelectScreen.cellState);
            out.write(SlotScreen.achievedTab3);
            out.write(SlotScreen.achievedTab4);
            out.write(SlotScreen.achievedTab1);
            out.write(SlotScreen.achievedTab0);
            out.write(SlotScreen.achievedTab2);
            out.writeInt(LevelSelectScreen3.highestCount);
            out.writeInt(Progress.totalCoinPacks);
            out.writeInt(Progress.totalGemPacks);
            out.writeBoolean(shopGuidePending);
            out.writeBoolean(LevelScreen.showIntro);
            out.writeBoolean(IntroScene.tutorialShown);
            out.writeBoolean(BattleScene.tutorialShown);
            // Only record 1 is used. The first save adds it, and in a fresh store the first record
            // ID is 1. Later saves overwrite it in place.
            if (store.getNumRecords() > 0) {
                // toByteArray builds a new copy on each call. Both calls give the same bytes
                // because nothing is written between them.
                store.setRecord(1, bytes.toByteArray(), 0, bytes.toByteArray().length);
            } else {
                store.addRecord(bytes.toByteArray(), 0, bytes.toByteArray().length);
            }

            out.close();
            bytes.close();
            store.closeRecordStore();
        } catch (Exception e) {
            close(store);
        }
    }

    public static void load() {
        RecordStore store = null;
        try {
            // An empty store means nothing has been saved yet, so every field keeps its current
            // value.
            if ((store = RecordStore.openRecordStore("faneRun", true)).getNumRecords() <= 0) {
                store.closeRecordStore();
            } else {
                // Reads record 1 as written by save, field for field in the same order.
                byte[] record = store.getRecord(1);
                ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                DataInputStream in;
                modesLocked = (in = new DataInputStream(bytes)).readBoolean();
                GameScreen2.coinBalance = in.readInt();
                GameScreen2.coinsSpent = in.readInt();
                GameScreen2.maxArmour = in.readInt();
                GameScreen2.armourLevel = in.readInt();
                Bullet.diamondValueLevel = in.readInt();
                Bullet.coinValueLevel = in.readInt();
                GameScreen2.reviveGems = in.readInt();
                GameScreen2.speedGems = in.readInt();
                GameScreen2.stealthGems = in.readInt();
                GameScreen2.magnetGems = in.readInt();
                GameScreen2.invincibleGems = in.readInt();
                GameScreen2.hasShortHeadStart = in.readBoolean();
                GameScreen2.hasLongHeadStart = in.readBoolean();
                GameScreen2.startSpeed = in.readInt();
                GameScreen2.rewardClaimed = in.readBoolean();
                GameScreen2.invincibleLevel = in.readInt();
                GameScreen2.stealthLevel = in.readInt();
                GameScreen2.magnetLevel = in.readInt();
                GameScreen2.speedLevel = in.readInt();
                GameScreen2.startSpeedLevel = in.readInt();
                GameScreen2.invincibleBonusTime = in.readInt();
                GameScreen2.stealthBonusTime = in.readInt();
                GameScreen2.magnetBonusTime = in.readInt();
                GameScreen2.speedBonusTime = in.readInt();
                ResultScreen.bestProgress = in.readInt();
                ResultScreen.bestScore = in.readInt();
                ResultScreen.bestMaxSpeed = in.readInt();
                ResultScreen.bestDistance = in.readFloat();
                GameLoop.totalScore = in.readLong();
                GameLoop.totalCoinsEarned = in.readInt();
                GameLoop.highScore = in.readInt();
                GameLoop.lifetimeDistance = in.readFloat();
                // Reads into the existing array in place, so its length at load must equal its
                // length at save.
                in.read(BaseStage.levelCleared);
                LevelScreen.lastGuideDone = in.readBoolean();
                in.read(LevelSelectScreen.cellState);
                in.read(SlotScreen.achievedTab3);
                in.read(SlotScreen.achievedTab4);
                in.read(SlotScreen.achievedTab1);
                in.read(SlotScreen.achievedTab0);
                in.read(SlotScreen.achievedTab2);
                LevelSelectScreen3.highestCount = in.readInt();
                Progress.totalCoinPacks = in.readInt();
                Progress.totalGemPacks = in.readInt();
                shopGuidePending = in.readBoolean();
                LevelScreen.showIntro = in.readBoolean();
                IntroScene.tutorialShown = in.readBoolean();
                BattleScene.tutorialShown = in.readBoolean();
                in.close();
                bytes.close();
                store.closeRecordStore();
            }
        } catch (Exception e) {
            close(store);
            return;
        }
    }

    /** Closes a store that a failed save or load left open. */
    private static void close(RecordStore store) {
        // Errors on close are ignored because this already runs on a failure path.
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
