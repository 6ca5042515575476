/*
 * Actions a message can report; declaration order fixes the ordinals setProperty uses.
 */
package at.torvaria.messaging;

public enum ActionType {

	CREATE, UPDATE, ARCHIVE, PRINT, EXPORT, IRRECOGNIZE, TAKEOVER, CHANGELEVEL, DELETE
	
}
