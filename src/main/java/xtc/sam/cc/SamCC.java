/*
 * Command-line JMX client: it parses options into fields, opens a connection to the given host and
 * port, and then does one of three things. It lists the MBean names that match a pattern, lists
 * them with details, or invokes a no-argument operation on them. main must run handleCmdLineArgs
 * before doActions, because the fields start as defaults (localhost, 9999, LIST, no pattern) that
 * only the parsed options overwrite.
 */
package xtc.sam.cc;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

import xtc.sam.clib.JmxConn;
import xtc.sam.clib.JmxHelper;

public class SamCC {
  /**
   * PRT prints each matching MBean's attributes, operations and notifications, CALL invokes
   * methodName, and LIST prints names only.
   */
  enum Action {LIST, PRT, CALL};
  
  private String host     = "localhost";
  private int port        = 9999;
  private String strPattern = null;
  private Action action    = Action.LIST;
  private String methodName = null;
  
  public static void main(String[] args) {
    SamCC samcc = new SamCC();
    samcc.handleCmdLineArgs(args);
    samcc.doActions();
  }

  private void doActions() {
    JmxConn jmxConn = new JmxConn(host, port); 
    JmxHelper jmxHelper = new JmxHelper(jmxConn);
    // Any action other than PRT or CALL falls to the default branch, which is how LIST prints
    // names without details.
    switch(action) {
      case PRT: 
        jmxHelper.listMBeans(strPattern, true); break;
      case CALL: 
        jmxConn.callMethod(strPattern, methodName); break;
      default:
        jmxHelper.listMBeans(strPattern, false);
    }
  }
  
  private void handleCmdLineArgs(String[] args) {
    Options options = new Options();
    options.addOption("h", false, "print this information");
    options.addOption("host", true, "hostname or ip of the server");
    options.addOption("port", true, "port of the jmx rmi service");
    options.addOption("p", false, "print details of mbeans");
    options.addOption("s", true, "string pattern");
    options.addOption("c", true, "call a method (without parameters)");        
    
    CommandLine commandLine = null;
    try {
      commandLine = new GnuParser().parse(options, args);
    } catch (ParseException e) {
      prtUsage(options);
      System.exit(1);
    }

    if (commandLine.hasOption("h")) {
      prtUsage(options);
      System.exit(0);
    }
    
    if (commandLine.hasOption("host")) {
      host = commandLine.getOptionValue("host");
    }
    if (commandLine.hasOption("port")) {
      port = Integer.parseInt(commandLine.getOptionValue("port"));
    }
    if (commandLine.hasOption("p")) {
      action = Action.PRT;      
    }
    if (commandLine.hasOption("s")) {
      strPattern = commandLine.getOptionValue("s");
    }
    // This is checked after -p, so when both are given the action ends as CALL and the pattern
    // from -s selects the target.
    if (commandLine.hasOption("c")) {
      action = Action.CALL;
      methodName = commandLine.getOptionValue("c");      
    }
  }
  
  void repeatArgs(String[] args) {
    for (int i = 0; i < args.length; i++) {
      System.out.print(args[i] + " ");
    }
    System.out.println();
  }
  
  void prtUsage(Options options) {
    HelpFormatter formatter = new HelpFormatter();
    // The third argument true makes the formatter add an automatic usage line, headed by the
    // class's simple name.
    formatter.printHelp(this.getClass().getSimpleName(), options, true);
  }
}
