// Stand-in for CompleteConfig's ConfigGroup: a container whose entries sit in their own section
// of the file, named after the class, with an optional comment.
package me.lortseam.completeconfig.api;

public interface ConfigGroup extends ConfigContainer
{
    default String getComment()
    {
        return null;
    }
}
