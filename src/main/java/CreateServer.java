/*
 * Builds a Java server source file by merging user-written Java files into a template read from
 * Stub.java. main joins the user files into AllFiles.tmp, opens the shared static stream ffout on
 * the output file, and calls ModifyStubInBuffer. That method copies the template into ffout and
 * fills three tagged spots in order: first the user import lines, then a generated if/else chain,
 * then the user code with its imports removed. The chain calls each method found after a private,
 * public or protected modifier, by its upper-cased name, with its string parameters converted. The
 * user file is read once for each spot through ReadUserFInBuffer, and every write to the generated
 * file goes through write and writeln, so ffout must be open before any of them run.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Purpose :
 *            Write server from stub and user code
 */


public class CreateServer {

  /**
   * These values select the case in ReadUserFInBuffer's switch and also index IncMessage, so they
   * must stay 0, 1 and 2 in the same order as its entries.
   */
  static final int IncludeUserCode   = 0;
  static final int IncludeLookupCode = 1;
  static final int IncludeImport     = 2;
    
  static final String[] IncMessage = {" User Code ",
                                      " Lookup Code ",
                                      " Imports Code "  };

  /**
   * Shared output target: main opens ffout on ProgName.java, and every write and writeln call
   * appends to it.
   */
  static File       fout ;
  static FileOutputStream ffout;
  /**
   * Class name in the stub that is replaced by the new program name wherever it appears before the
   * lookup tag.
   */
  static final String ProgNAme  = "ServerApp";
  /**
   * Markers in the stub where the generated lookup code, user functions and user imports go; the
   * marker text itself is not copied to the output.
   */
  static final String LookupCode  = "/*LookupCode*/";
  static final String UserFuncCode = "/*UserFunctions*/";
  static final String UserImports  = "/*UserImports*/";

  /**
   * The trailing space limits matches to the keyword followed by a blank; matching runs on
   * upper-cased text, so any letter case counts, at any position in a line.
   */
  static final String ImportToken  = "IMPORT ";

  /**
   * Pairs of upper-case parameter type and conversion template: the $ is replaced by parms[i], and
   * an empty template passes the string parameter unchanged.
   */
  static final String [] ParmTr = { "INTEGER", "Str2Int($)",
                                    "CHAR", "$.charAt(0)",
                                    "FLOAT","Str2Float($)",
                                    "DOUBLE","Str2Double($)",
                                    "LONG", "Str2Long($)",
                                    "STRING", "",
                                    "INT" , "Str2Int($)",
                                    "BOOLEAN", "Str2Bool($)"  };

  static final String VParmB = "parms[";
  static final String VParmE = "]";

  /*
   * List of first chars for java instructions definition
   * in the ud File
   */

  static final String[] StartSt = { "PRIVATE", "PUBLIC", "PROTECTED" };
  static final String[] StaName = { "{",   "\n" };
  /**
   * Pieces of each generated dispatch line, such as `      if (FunctionName.equals("ADD"))`, with
   * an else line placed between entries.
   */
  static final String CompFuncB =  "      if (FunctionName.equals(\"";
  static final String CompFuncElse = "      else";
  static final String CompFuncE =  "\"))";

  /**
   * A method whose return type is String assigns result directly; any other type is wrapped in
   * String.valueOf( ... ) and closed by CompConvEnd.
   */
  static final String DfltFtype = "STRING";
  static final String DfltResF  = " result = ";
  static final String ConvResF  =  " result = String.valueOf(";
  static final String CompDfltEnd =  ";";
  static final String CompConvEnd =  ");";

 /*
  * Writes a string to the output file, one char at a time.
  */
 public static void write(String buf) throws IOException {

    // Each char goes through FileOutputStream.write(int), which keeps only the low eight bits, so
    // each char becomes exactly one byte.
    for (int i=0;i<buf.length();i++) {
      ffout.write(buf.charAt(i));
    }
  }

  /**
    * This method writes a string followed by a newline to the file.
   */

  public static void writeln(String buf) throws IOException {

    write(buf+'\n');
  }

  /**
   * Prints the message and the usage text, then ends the JVM with status 1, so callers never
   * continue past it.
   */
  public static void Usage(String info) {
    System.out.println(info);
    System.out.println(" USAGE :");
    System.out.println("   <prog> <Fileresult> <UserFile1>...<UserFilen>");

    System.exit(1);

  }

  /*-------------------------------------------------------*/
  /*  Smallest index of any of the strings in cr, or -1    */
  /*-------------------------------------------------------*/
  public static int MultipleResearch(String where,int fromIndex,String[] cr) {

           // 999999 marks "nothing found yet". For where "X PUBLIC Y PRIVATE" searched from 0,
           // PRIVATE is at 11 and PUBLIC at 2, so 2 is returned.
           int result=999999,last,temp;

           for (last=0;last<cr.length;last++) {
            temp = where.indexOf(cr[last],fromIndex);
            if ((temp<result)&&(temp>-1)) {
              result = temp;
             }
           }
           if (result==999999) {
            result=-1;
           }
         return (result);
    }
  /*-------------------------------------------------------*/
  /*  Index of the closing char car2 matching the level,   */
  /*  or -1                                                */
  /*-------------------------------------------------------*/
  public static int LevelResearch(String where,int fromIndex,char car1,char car2) {

           // level counts car1 minus car2 seen so far. Starting on the opening brace of "{a{b}}",
           // level goes 1, 2, 1, 0, and the index of the last '}' is returned.
           int level=0,last;
           char temp;

           for (last=fromIndex;last<where.length();last++) {
            temp = where.charAt(last);
            if (temp==car1) {
              level++;
            } else {
              if (temp==car2) {
               level--;
               if (level<=0) {
                return(last);
               }
              }
            }
           }
           return(-1);
  }

    /*-------------------------------------------------------*/
    /*  Translated the argument Type to the Java Code        */
    /*   for VAR Parm substituted or added [nb] eg:          */
    /*        MYLINE ---> parms[3]                           */
    /*   Example to those Translation entries                */
    /*    {   "DOUBLE","Str2Double($)"                       */
    /*     it changes to Str2Double(parms[2])                */
    /*-------------------------------------------------------*/

   public static String TranslateType(String LineType,int nbParm) {

         String retour;
         int last,temp;

         // Callers count parameters from 1 while the generated array index starts at 0, so
         // parameter 3 maps to parms[2].
         nbParm--;
         // The loop steps by two because ParmTr holds name/template pairs; only exact upper-case
         // type names match.
         for (last=0;last<ParmTr.length;last+=2) {
          if (ParmTr[last].equals(LineType)) {
            if (ParmTr[last+1].equals("")) {
             retour = VParmB+nbParm+VParmE;
            } else {
             /* Check if there is no or a $ */
             temp = ParmTr[last+1].indexOf('$');
             if (temp==-1) {
              retour = ParmTr[last+1];
             } else {
              // The CHAR template "$.charAt(0)" has its $ at index 0, giving parms[0].charAt(0)
              // for the first parameter; only the first $ in a template is replaced.
              if (temp==0) {
               retour = VParmB + nbParm + VParmE + ParmTr[last+1].substring(temp+1);
              } else {
               retour = ParmTr[last+1].substring(0,temp) + VParmB + nbParm +
                        VParmE + ParmTr[last+1].substring(temp+1);
              }
             }
            }
            return(retour);
          }
         }
         // An unknown type is not rejected: this marker text is placed into the generated source
         // instead.
         return("??Unknown Type !!["+LineType+"]");
   }

  /*-------------------------------------------------------*/
  /*   Generate the argument for a JAVA function           */
  /*    eg: String aName  --->  parms[0]                   */
  /*    eg: String aName,String aFrom  --->  parms[0],parms[1] */
  /*-------------------------------------------------------*/

  public static String GenerateParms(String SourceParms) {

         // The added comma lets the loop treat the last parameter like the others. An empty list
         // becomes "," and the loop stops at once, returning "".
         String SParms = SourceParms.toUpperCase()+",";

         StringBuffer retour = new StringBuffer();

         // The first entry is preceded by a space and later ones by a comma.
         char separator = ' ';

         String ParmType;
         int from=0,to,SParmsLen,nbParm=0;
         int spaceOrCR;

         SParmsLen = SParms.length();


         while (from < SParmsLen) {

           to = SParms.indexOf(",",from);
           spaceOrCR = SParms.indexOf(" ",from);
           /* Probablement un CR */

           if ((to>from)&&(spaceOrCR<to)) {
             nbParm++;

             // The type is the text from the current position to the next space, so it must be the
             // first word of each parameter. For "String aName, int n" the text is "STRING ANAME,
             // INT N,", giving " parms[0]" and then ",Str2Int(parms[1])".
             ParmType = SParms.substring(from,spaceOrCR);
             retour.append(separator+TranslateType(ParmType,nbParm));

           /*Suppress spaces */
           from = to+1;
           while (from < SParmsLen) {
              if (SParms.charAt(from) != ' ') {
               break;
              }
              from++;
           }
           separator = ',';
          } else {
            // If no comma follows, or no type precedes it, the loop ends.
            from  = SParmsLen+1;
          }
         }
    return(retour.toString());
  }
    /*-------------------------------------------------------*/
    /* IncludeImportCode()                                   */
    /*                                                       */
    /* Arguments: InString the source code to check          */
    /* Return   : a Boolean for OK or not                    */
    /* Called By: ReadUserFInBuffer()                        */
    /*                                                       */
    /* Description:                                          */
    /* If the code is an import add the java code to the out */
    /*  stream only is the code start with "IMPORT "         */
    /*-------------------------------------------------------*/

  public static boolean IncludeImportCode(String inSourceCode) throws IOException {

       int next,last,fin;
       String upper;

       // The search runs on the upper-cased copy so any case of "import" matches, but the slices
       // come from the original text, so each written line keeps its case.
       upper = inSourceCode.toUpperCase();
       last = 0;
       while (last<inSourceCode.length()) {
         next= upper.indexOf(ImportToken,last);
         if (next>=0) {
          // Writes from the keyword to the end of its line without the newline, which writeln
          // restores.
          fin = inSourceCode.indexOf("\n",next+1);
          if (fin>next) {
           writeln(inSourceCode.substring(next,fin));
           last = fin+1;
          } else {
           // An import with no newline after it is not written, and the scan ends with false;
           // ReadUserFInBuffer ignores this result.
           return(false);
          }
         } else {
           return(true);
         }
       }
     return(true);
  }
  /*-------------------------------------------------------*/
  /* Writes the user code, skipping the import lines       */
  /*-------------------------------------------------------*/
   public static void IncludeUserCode(String inSourceCode) throws IOException {
         
         int start=0,next;   
         String upper;   
         upper = inSourceCode.toUpperCase();
         next = upper.indexOf(ImportToken);
         start = 0;
         while (next>=0) {
          // next-1 drops the char before "import", and writeln puts a newline back. An import at
          // index 0 has no char before it, so only the newline is written.
          writeln(inSourceCode.substring(start,Math.max(start,next-1)));
          // start lands on the newline that ends the import line, so the next slice begins with
          // that newline and each removed import leaves an empty line. Trace "a\nimport x;\nb":
          // "a" plus a newline is written, then "\nb", giving "a", an empty line, "b".
          start = upper.indexOf("\n",next+1);  
          // The text of each skipped import is echoed to the console.
          System.out.print("skipping :"+inSourceCode.substring(next,start));
          next = upper.indexOf(ImportToken,start);  
         }
         write(inSourceCode.substring(start,inSourceCode.length()));

   }                            
    /*-------------------------------------------------------*/
    /* IncludeLookupCode()                                   */
    /*                                                       */
    /* Arguments : InString conatining the java source code  */
    /* Return    : always true                               */
    /* Call by   : ReadUserFInBuffer()                       */
    /*                                                       */
    /* Description:                                          */
    /* Writes one FunctionName test and call for each        */
    /*  private/public/protected method of the source        */
    /*-------------------------------------------------------*/

    public static boolean IncludeLookupCode(String inSourceCode) throws IOException {

         int start=0;   
        int oParent,cParent,next,deb,fin;
        int result, resultok=0;
        String name,upper;
        String beforeName; 
        String type,parms;   
        String begin = "";

        /* LookupCode */
        upper = inSourceCode.toUpperCase();
       
        // Each pass handles one method: it finds the next modifier, that method's parameter list
        // and its body, emits one dispatch line, and resumes just past the body.
        while (start<inSourceCode.length()) {
          next= MultipleResearch(upper,start,StartSt);
          oParent = upper.indexOf("(",next);
          // The first '(' and the first '{' after the modifier are taken as the start of the
          // parameters and of the body.
          cParent = upper.indexOf("{",next);

          /* End of the parameter list and of the method body */
          deb = LevelResearch(upper,oParent+1,'(',')');
          // Starting on the '{' itself returns its matching '}'. The parameter search starts just
          // after '(' and stops at the first ')' that brings the count to zero or below.
          fin = LevelResearch(upper,cParent,'{','}');
          // If any piece is missing the scan ends, which also happens once no modifier remains.
          if ((next>-1) && (oParent>-1)&&(cParent>-1)&&(fin>-1) ) {

           // The else links this test to the previous one, so all tests form one if/else-if chain.
           if (resultok>0) {
            writeln(CompFuncElse);
           }

           // begin holds the modifiers, return type and name, e.g. "public int add"; the last word
           // is the name and the word before it is the return type.
           begin = (inSourceCode.substring(next,oParent)).trim();
           result = begin.lastIndexOf(" ");          
           name  = begin.substring(result).trim();

           // The tested name is upper-cased, so the FunctionName value in the generated code must
           // be upper case to match, while the call itself keeps the declared name.
           write(CompFuncB+name.toUpperCase()+CompFuncE);
           beforeName = begin.substring(0,result).trim();
           type = beforeName.substring(beforeName.lastIndexOf(" ")).trim();
           type = type.toUpperCase();           
           if (type.equals(DfltFtype)) {
            write(DfltResF);
           } else {
            write(ConvResF);             
           }

           parms = inSourceCode.substring(oParent+1,deb);
           parms = parms.trim();
           // For "public int add(int a, int b)" the writes together emit: if
           // (FunctionName.equals("ADD")) result = String.valueOf(add(
           // Str2Int(parms[0]),Str2Int(parms[1])));
           write(name+ "(" + GenerateParms(parms)+")");

           if (type.equals(DfltFtype)) {
            writeln(CompDfltEnd);             
           } else {
            writeln(CompConvEnd);                          
           }
           resultok++;
           // fin is the index of the body's closing brace, so +2 skips that brace and the char
           // after it.
           start = fin+2;

         } else {
            start = inSourceCode.length()+100;
         }
       }
      System.out.print("(nb funct:"+resultok+")...");
      return(true);     
   }                             
   /*
    * Reads the user file and writes the part chosen by TypeInc.
    */
   
   public static boolean ReadUserFInBuffer(String UserFile, String PrograName,int TypeInc) throws IOException {
            
         FileInputStream  fin = null;
         byte []buffer=null;
         String  sourceBuf;
         
         File f = new File(UserFile);
   
         if (!f.exists()) {
            throw new IOException("file not found! " + UserFile);
         }

         int fileLen = (int) f.length();

         int saved=0;
         fin = new FileInputStream(f);
   
         buffer = new byte[fileLen];
         
         System.out.print("Reading User Functions to generate the ");
         System.out.print(IncMessage[TypeInc]);
   
         // read may return fewer bytes than asked for, so the loop repeats until the array is
         // full.
         while (saved < fileLen) {
           saved += fin.read(buffer, saved, fileLen - saved);
         }
         fin.close();
         // This deprecated constructor turns each byte into a char with a zero high byte, one char
         // per byte, which mirrors write's one byte per char.
         sourceBuf = new String(buffer, 0);
         
          // The Include methods write straight into ffout, and their boolean results are not used
          // here.
          switch (TypeInc) {
               
             case  IncludeUserCode   : IncludeUserCode(sourceBuf);
                      break;   
               
             case  IncludeLookupCode : IncludeLookupCode(sourceBuf);
                      break;

             case  IncludeImport     : IncludeImportCode(sourceBuf);
           }
         System.out.println("Ok");    
         return(true);     
   }                             
        
   /**
    * Copies the stub into ffout and expands its tags. It returns false with a message when the
    * tags are not in the expected places, returns true after a full copy, and throws when the stub
    * or user file is missing.
    */
   public static boolean ModifyStubInBuffer(String stubFileName,String PrograName,String UserFile) throws IOException {
            
         FileInputStream  fin = null;
         byte []buffer=null;
         String  sourceBuf;
         
         File f = new File(stubFileName);
   
         if (!f.exists()) {
            throw new IOException("file not found! " + stubFileName);
         }

         int fileLen = (int) f.length();

         int saved=0;
         fin = new FileInputStream(f);
   
         buffer = new byte[fileLen];
         
         System.out.print("Reading Stub File...");
         while (saved < fileLen) {
           saved += fin.read(buffer, saved, fileLen - saved);
         }
         fin.close();
         System.out.println("OK");    
         sourceBuf = new String(buffer, 0);
         int StartSer,EndSer;
         int Lookup;
         int logUsrCode;
         int imports;

         System.out.print("Verifying the Stub is correct...");
         StartSer = sourceBuf.indexOf(ProgNAme);
         Lookup = sourceBuf.indexOf(LookupCode);
         logUsrCode = sourceBuf.indexOf(UserFuncCode);
         imports = sourceBuf.indexOf(UserImports);

         // This check only requires that the lookup tag exists, that the user-function tag is
         // found past position 0, and that the first ServerApp and the imports tag come before the
         // lookup tag.
         if ((Lookup>=0)&&(logUsrCode>0)&&(StartSer<Lookup)&&(imports<Lookup)) {
           System.out.println("OK");    
           /* 1 Write until import instruction */
           write(sourceBuf.substring(0,imports));
           ReadUserFInBuffer(UserFile,PrograName,IncludeImport);         
           // The copy ends one char before the first ServerApp and writes a space in its place;
           // the loop below then supplies the new name.
           write(sourceBuf.substring(imports+UserImports.length(),StartSer-1)+" ");           
           imports = 0;
           // Writes the new name in place of every ServerApp found before the lookup tag and
           // copies the text between occurrences; -666 is just a negative value that stops the
           // loop. Example: "class ServerApp { ServerApp() ..." with name MyServer becomes "class
           // MyServer { MyServer() ...".
           while ((imports >= 0))  {
            write(PrograName);
            imports = sourceBuf.indexOf(ProgNAme, StartSer+1);
            if ((imports>0)&&(imports<Lookup)) {
              write(sourceBuf.substring(StartSer+ProgNAme.length(),imports));
              StartSer = imports;
            }
            if ((imports <= 0) || (imports>=Lookup)) {
              // Copies up to one char before the lookup tag, and writeln ends the copy with a
              // newline.
              writeln(sourceBuf.substring(StartSer+ProgNAme.length(),Lookup-1));
              imports = -666;
            }
           }
           ReadUserFInBuffer(UserFile,PrograName,IncludeLookupCode);
           // The +1 skips the single char right after the lookup tag before copying up to the
           // user-function tag.
           writeln("\n"+sourceBuf.substring(Lookup+LookupCode.length()+1,logUsrCode));
           ReadUserFInBuffer(UserFile,PrograName,IncludeUserCode);
           // Everything after the user-function tag is copied unchanged.
           write(sourceBuf.substring(logUsrCode+UserFuncCode.length()));
        } else {
           System.out.println("Bad Stub:not found Tag "+ LookupCode +" or "+UserFuncCode+" ");
           return(false);
        }
        return(true);
   }                             
   
     /*
      *  Concatenates sources[1..] into the dest file
      */  
     public static void Concat(String[]sources, String dest) throws IOException {
       // Copies sources[1] onward, in order, into dest. sources[0] is skipped because main passes
       // its argv, whose first entry is the program name.
       File   destfile = new File(dest);
       FileInputStream  din=null;
       FileOutputStream dout=null;
       int       i=1;
        
       try {
         // An existing destination must be a writable plain file; otherwise its parent directory
         // must exist and be writable. Both checks run before anything is opened.
         if (destfile.exists()) {
           // destination.must be an  ordinary file
           if (!destfile.isFile())
             throw new IOException("Concat: destination is not a file: " + 
                                   dest);
           // file must be writable
           if (!destfile.canWrite())
             throw new IOException("Concat: destination file is unwriteable: " + 
                                   dest);
         }  else {
             // if the file doesn't exist,file's parent must exist. 
             File parent = parent(destfile);
             if (!parent.exists())
                 throw new IOException("Concat: destination directory "+
                                      "doesn't exist: " + dest);
             if (!parent.canWrite())
                 throw new IOException("Concat: destination directory "+
                                      "is unwriteable: " + dest);
         }
   
         // open the destination stream
         dout = new FileOutputStream(destfile);
   
         // read each source file in turn from an InputStream
         // and write it to the output stream
         byte[] buffer = new byte[1024];
         // Each source must exist, be a file and be readable; otherwise an IOException stops the
         // merge, and the sources already copied stay in dest.
         for(i=1; i < sources.length; i++) {
           File source = new File(sources[i]);
           if (!source.exists() || !source.isFile()) { 
             throw new IOException("Concat: no such source file: " + 
                                   sources[i]);
             }
             if (!source.canRead()) {
               throw new IOException("Concat: source file is unreadable: " + 
                                   sources[i]);
             }
   
             System.out.print("Merging "+sources[i]+" to temp file...");
   
                 // open an input stream
             din = new FileInputStream(source);
   
             // read the data and copy to ouput stream
             for(;;) {
               // Copies in 1024-byte chunks until read reports end of file.
               int nbytes = din.read(buffer);
               if (nbytes == -1) break;
               dout.write(buffer, 0, nbytes);
             }
             din.close();
            System.out.println("Ok");               
         }
       }finally {
           // After an exception, any streams still open are closed here, and close errors are
           // swallowed so the first exception propagates. On the normal path din is closed a
           // second time, which has no effect.
           if (din != null) {
             try { 
               din.close(); 
             } catch (IOException ex) {}
           }
           if (dout != null) {
             try {
               dout.close();
             } catch (IOException ex) {}
           }
      }
   
   }
   
   // Return the parent to f, or the root or current directory if f has none.
  private static File parent(File f) {
     // A bare relative name such as "out.java" has no parent, so the working directory from
     // user.dir is used; an absolute path without a parent maps to the root.
     String p = f.getParent();
     if (p == null) {
       if (f.isAbsolute()) {
         return new File(File.separator);
       } else {
         return new File(System.getProperty("user.dir"));
         }
     } else{
      return new File(p);
   }
 }
        
/*-------------------------------------------------------*/
/* Main()                                                */
/*                                                       */
/* Arguments: Name of Server, User File correct java     */
/* Called By:  System                                    */
/*                                                       */
/* Description:                                          */
/* Merges the user files and writes the new server from  */
/* Stub.java.                                            */
/*-------------------------------------------------------*/

  public static void main(String argv[]) throws IOException {
     
   // At least the output name and one user file are needed.
   if (argv.length>=2) {
      
      String ProgName       = argv[0];
      // The name is cut at ".java", so "MyServer.java" gives the class and file name MyServer.
      int dot=ProgName.indexOf(".java");
      if (dot>-1) {
        ProgName = ProgName.substring(0,dot);
      }
      
      // Concat runs outside the try, so its IOException leaves main instead of reaching Usage.
      Concat(argv, "AllFiles.tmp");
      
      try {
        fout = new File(ProgName+".java");
        ffout = new FileOutputStream(fout);
        // The stub is always Stub.java and the merged user code is AllFiles.tmp, both relative to
        // the working directory.
        if (!ModifyStubInBuffer("Stub.java",ProgName,"AllFiles.tmp")) {
         // A false result means the stub's tags were not found, and Usage then exits.
         Usage("Stub doesn't exist !");
        } else {
         System.out.println("To Compile the new server :");
         System.out.println("javac "+ProgName+".java");
         System.out.println("To Launch the new server  :");
         System.out.println("java "+ProgName+" 6788");
        }
        ffout.close();
      } catch (IOException eio) {
          // A missing stub or user file ends here, and Usage exits with status 1.
          Usage("PB avec un fichier !");
      }
   } else {
       Usage("Error : User File not Found");
   }
  }
}
