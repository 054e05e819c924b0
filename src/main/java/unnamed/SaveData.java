package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The whole save is one record, id 1, in the store named "faneRun".
 */
public final class SaveData {
    public static boolean soundOn = true;
    public static boolean musicOn = true;
    public static boolean starting = false;
    public static boolean paused = false;

    public static void save() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("faneRun", true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(bytes)).writeBoolean(soundOn);
            out.writeInt(GameScreen2.bombCharges);
            out.writeInt(GameScreen2.shieldCharges);
            out.writeInt(GameScreen2.sharedCounter);
            out.writeInt(GameScreen2.ammoCount);
            out.writeInt(Bullet.weaponLevel);
            out.writeInt(Bullet.weaponMode);
            out.writeInt(GameScreen2.slowCharges);
            out.writeInt(GameScreen2.boostCharges);
            out.writeInt(GameScreen2.freezeCharges);
            out.writeInt(GameScreen2.invincibleCharges);
            out.writeInt(GameScreen2.stunCharges);
            out.writeBoolean(GameScreen2.assetsReady);
            out.writeBoolean(GameScreen2.sessionStarted);
            out.writeInt(GameScreen2.lifeCharges);
            out.writeBoolean(GameScreen2.rewardClaimed);
            out.writeInt(GameScreen2.maxHits);
            out.writeInt(GameScreen2.hitCount);
            out.writeInt(GameScreen2.scoreBonus);
            out.writeInt(GameScreen2.lives);
            out.writeInt(GameScreen2.comboCount);
            out.writeInt(GameScreen2.slowDuration);
            out.writeInt(GameScreen2.freezeDuration);
            out.writeInt(GameScreen2.invincibleDuration);
            out.writeInt(GameScreen2.boostDuration);
            out.writeInt(ResultScreen.bestProgress);
            out.writeInt(ResultScreen.bestScore);
            out.writeInt(ResultScreen.bestMaxSpeed);
            out.writeFloat(ResultScreen.bestDistance);
            out.writeLong(GameLoop.totalDistance);
            out.writeInt(GameLoop.lastScore);
            out.writeInt(GameLoop.highScore);
            out.writeFloat(GameLoop.accumulated);
            // Byte arrays are written without a length. Load fills arrays of their current size,
            // so their sizes must not change between save and load.
            out.write(BaseStage.stageData);
            out.writeBoolean(LevelScreen.paused);
            out.write(LevelSelectScreen.cellState);
            out.write(SlotScreen.flags3);
            out.write(SlotScreen.flags4);
            out.write(SlotScreen.flags1);
            out.write(SlotScreen.flags0);
            out.write(SlotScreen.flags2);
            out.writeInt(LevelSelectScreen3.highestCount);
            out.writeInt(Progress.levelProgress);
            out.writeInt(Progress.bonusProgress);
            out.writeBoolean(musicOn);
            out.writeBoolean(LevelScreen.showIntro);
            out.writeBoolean(IntroScene.tutorialShown);
            out.writeBoolean(BattleScene.tutorialShown);
            // In a new store addRecord returns id 1, which is why later saves can overwrite record
            // 1.
            if (store.getNumRecords() > 0) {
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

    /**
     * An empty store leaves every field unchanged. If reading fails partway, the fields read
     * before the failure keep their new values and the rest keep their old ones.
     */
    public static void load() {
        RecordStore store = null;
        try {
            // Opening with create set to true means the first load creates an empty store.
            if ((store = RecordStore.openRecordStore("faneRun", true)).getNumRecords() <= 0) {
                store.closeRecordStore();
            } else {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                DataInputStream in;
                soundOn = (in = new DataInputStream(bytes)).readBoolean();
                GameScreen2.bombCharges = in.readInt();
                GameScreen2.shieldCharges = in.readInt();
                GameScreen2.sharedCounter = in.readInt();
                GameScreen2.ammoCount = in.readInt();
                Bullet.weaponLevel = in.readInt();
                Bullet.weaponMode = in.readInt();
                GameScreen2.slowCharges = in.readInt();
                GameScreen2.boostCharges = in.readInt();
                GameScreen2.freezeCharges = in.readInt();
                GameScreen2.invincibleCharges = in.readInt();
                GameScreen2.stunCharges = in.readInt();
                GameScreen2.assetsReady = in.readBoolean();
                GameScreen2.sessionStarted = in.readBoolean();
                GameScreen2.lifeCharges = in.readInt();
                GameScreen2.rewardClaimed = in.readBoolean();
                GameScreen2.maxHits = in.readInt();
                GameScreen2.hitCount = in.readInt();
                GameScreen2.scoreBonus = in.readInt();
                GameScreen2.lives = in.readInt();
                GameScreen2.comboCount = in.readInt();
                GameScreen2.slowDuration = in.readInt();
                GameScreen2.freezeDuration = in.readInt();
                GameScreen2.invincibleDuration = in.readInt();
                GameScreen2.boostDuration = in.readInt();
                ResultScreen.bestProgress = in.readInt();
                ResultScreen.bestScore = in.readInt();
                ResultScreen.bestMaxSpeed = in.readInt();
                ResultScreen.bestDistance = in.readFloat();
                GameLoop.totalDistance = in.readLong();
                GameLoop.lastScore = in.readInt();
                GameLoop.highScore = in.readInt();
                GameLoop.accumulated = in.readFloat();
                // With a short record, read fills only the bytes left and the next typed read
                // throws, which ends the load.
                in.read(BaseStage.stageData);
                LevelScreen.paused = in.readBoolean();
                in.read(LevelSelectScreen.cellState);
                in.read(SlotScreen.flags3);
                in.read(SlotScreen.flags4);
                in.read(SlotScreen.flags1);
                in.read(SlotScreen.flags0);
                in.read(SlotScreen.flags2);
                LevelSelectScreen3.highestCount = in.readInt();
                Progress.levelProgress = in.readInt();
                Progress.bonusProgress = in.readInt();
                musicOn = in.readBoolean();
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
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
