// Stand-in for the outside grid library: names the kind of editor a cell wants (the models here want none).
package com.jidesoft.grid;

public class EditorContext {
}
