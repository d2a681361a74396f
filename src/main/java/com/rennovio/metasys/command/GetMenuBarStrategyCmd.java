/*
 * Picks a menu bar creation strategy and installs it on the MenuBarCreationStrategyFactory that is
 * the command's source, so the source must be set before execute. CIE installs always get one
 * fixed strategy. Otherwise the service mode decides, in this order: config (cloud, a class named
 * by the ConfigMenu system property, or the default config strategy), simulation, UI-lite, and
 * finally online (a class named by the OnlineMenu system property, or the default online
 * strategy).
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.CloudConfigMenuBarCreationStrategy;
import com.rennovio.metasys.ui.component.ConfigMenuBarCreationStrategy;
import com.rennovio.metasys.ui.component.MenuBarCreationStrategyFactory;
import com.rennovio.metasys.ui.component.N40CIEOnlineMenuBarCreationStrategy;
import com.rennovio.metasys.ui.component.OnlineMenuBarCreationStrategy;
import com.rennovio.metasys.ui.component.SimulationMenuBarCreationStrategy;
import com.rennovio.metasys.ui.component.UILiteMenuBarCreationStrategy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetMenuBarStrategyCmd extends AbstractCommand
{
    private static final Logger log = LogManager.getLogger(GetMenuBarStrategyCmd.class);

    public GetMenuBarStrategyCmd()
    {

    }

    public void execute()
    {
        // get the Menu bar
        if (MetasysProperties.isCIE())
        {
            this.createN40CIE();
        }
        else
        {
            this.createMetasys();
        }
    }

    /**
     * Creates for N40 CIE
     */
    public void createN40CIE()
    {
        MenuBarCreationStrategyFactory f = (MenuBarCreationStrategyFactory) this.getSource();
        f.setStrategy(new N40CIEOnlineMenuBarCreationStrategy());
    }

    public void createMetasys()
    {
        MenuBarCreationStrategyFactory f = (MenuBarCreationStrategyFactory) this.getSource();
        if (MetasysProperties.serviceModeIsConfig())
        {
            // The cloud test comes first, so the ConfigMenu property is ignored in a cloud
            // deployment.
            if (FrameworkProperties.isCloudDeployment())
            {
                f.setStrategy(new CloudConfigMenuBarCreationStrategy());
            }
            else if (null != System.getProperty("ConfigMenu"))
            {
                try
                {
                    // The named class is loaded by reflection through its no-argument constructor
                    // and must be a ConfigMenuBarCreationStrategy, or the cast fails.
                    f.setStrategy((ConfigMenuBarCreationStrategy) Class.forName(
                            System.getProperty("ConfigMenu")).newInstance());
                }
                catch (Exception ex)
                {
                    // A missing class, an unusable constructor or the wrong type is only logged,
                    // and setStrategy is not called on this path.
                    GetMenuBarStrategyCmd.log.error(ex);
                }
            }
            else
            {
                f.setStrategy(new ConfigMenuBarCreationStrategy());
            }
        }
        else if (MetasysProperties.serviceModeIsSimulation())
        {
            f.setStrategy(new SimulationMenuBarCreationStrategy());
        }
        else if (MetasysProperties.serviceModeIsUILite())
        {
            f.setStrategy(new UILiteMenuBarCreationStrategy());
        }
        else if (null != System.getProperty("OnlineMenu"))
        {
            try
            {
                // The named class must be an OnlineMenuBarCreationStrategy and have a usable
                // no-argument constructor.
                f.setStrategy((OnlineMenuBarCreationStrategy) Class.forName(
                        System.getProperty("OnlineMenu")).newInstance());
            }
            catch (Exception ex)
            {
                // On any failure, setStrategy is not called; the error is logged only.
                GetMenuBarStrategyCmd.log.error(ex);
            }
        }
        else
        {
            f.setStrategy(new OnlineMenuBarCreationStrategy());
        }
    }
}
