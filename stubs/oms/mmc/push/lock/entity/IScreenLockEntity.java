package oms.mmc.push.lock.entity;

/** Part of the push screen-lock SDK stand-in: marker of the screen-lock records. */
public interface IScreenLockEntity {
}
