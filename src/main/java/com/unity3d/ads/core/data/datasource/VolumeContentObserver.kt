package com.unity3d.ads.core.data.datasource

import android.database.ContentObserver
import android.media.AudioManager
import channels.ChannelScope
import channels.ChannelSend
import kotlin.jvm.internal.Ref

/**
 * A ContentObserver that detects changes in ringer mode and volume.
 * It sends each change to the given channel scope.
 */
public class VolumeContentObserver(
    private val source: AndroidDynamicDeviceInfoDataSource,
    private val currentVolume: Ref.DoubleRef,
    private val channelScope: ChannelScope,
    private val currentRingerMode: Ref.IntRef
) :
    ContentObserver(null) {

    /**
     * Detects changes in the music stream volume and in the ringer mode.
     *
     * 1. **Stream Volume Change**: If the stream volume has changed, the new volume is sent
     * to the channel. If the new volume is the same as the current volume, nothing is sent.
     * 2. **Ringer Mode Change**: If the ringer mode has changed, a mute change is sent to the
     * channel, muted when the new mode is silent. If the new mode is the same as the
     * current mode, nothing is sent.
     *
     * @param selfChange Passed on to the superclass.
     */
    public override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val audioManager = source.getStreamVolume(AudioManager.STREAM_MUSIC)
        // The shared holders keep the last values sent, so a callback where neither setting really
        // changed sends nothing.
        if (audioManager != currentVolume.element) {
            currentVolume.element = audioManager
            ChannelSend.send(channelScope, VolumeSettingsChange.VolumeChange(currentVolume.element))
        }
        // This check runs whatever the volume check found, so one callback may send both a volume
        // change and a mute change.
        val ringerMode = source.getRingerMode()
        if (ringerMode != currentRingerMode.element) {
            currentRingerMode.element = ringerMode
            // Only silent counts as muted; switching from silent to vibrate sends
            // MuteChange(false).
            ChannelSend.send(
                channelScope,
                VolumeSettingsChange.MuteChange(currentRingerMode.element == AudioManager.RINGER_MODE_SILENT)
            )
        }

    }
}
