// Placeholder until the real screen (src/main/java, issues 6/7) is joined: then delete src/join and its source root in pom.xml.
package com.dalritec.scopafree.ui.activity.briscola;

public class Game2pScreen extends android.app.Activity {
}
