package me.pridenia.mods.cci.common.module.mc;

/**
 * The hook into the game that would feed GameEventConfig's listeners. The game hooks are stubbed
 * on Fabric, so only this type is used.
 */
public class GameHook
{
}
