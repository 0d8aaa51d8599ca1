/*
 * Delete command with id 2. It is offered only when the shared MultiSelector has a selection and
 * the params mark deletion as supported.
 */
package org.welsalor.base.widget.commandbar.commands;

import org.welsalor.base.R;
import org.welsalor.base.widget.commandbar.Command;
import org.welsalor.base.widget.commandbar.CommandParamProvider;
import org.welsalor.base.widget.commandbar.MultiSelector;

public class DeleteCommand extends Command {

    @Override
    public int getName() {
        return R.string.delete;
    }

    @Override
    public boolean canHandleIt(CommandParamProvider paramProvider) {
        // The params must carry a Boolean under this key, since the value is unboxed directly.
        boolean isSupportDelete = (Boolean)paramProvider.getParam().get("cmd_key_support_delete");
        return MultiSelector.me().hasSelected() && isSupportDelete;
    }

    @Override
    public int getId() {
        return 2;
    }

}
