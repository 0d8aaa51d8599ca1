/*
 * Base type for the commands a CommandBar can show. Each command gives a name resource and an id,
 * and it is offered only while multi-select is on and its own canHandleIt accepts the current
 * params.
 */
package org.welsalor.base.widget.commandbar;

import org.welsalor.base.R;

public abstract class Command {
    public abstract int getName();
    public abstract int getId();
    
    public int getColor() {
        return R.color.blue_deep;
    }
    
    public boolean isShowCommand(CommandParamProvider provider) {
        Boolean isSelecting = (Boolean)provider.getParam().get("cmd_key_multi_select");
        if (isSelecting == null || !isSelecting) {
            return false;
        }
        
        return canHandleIt(provider);
    }
    
    @Override
    public boolean equals(Object o) {
        Command another = (Command)o;
        // Two commands are equal when their ids match, and CommandBar's contains and indexOf
        // checks depend on that.
        return this.getId() == another.getId();
    }
    
    protected abstract boolean canHandleIt(CommandParamProvider provider);
}
