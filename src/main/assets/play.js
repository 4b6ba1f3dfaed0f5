[
  ["Twinkle, Twinkle, Little Star",
   "4,4,6,6,-6,-6,6", "Twinkle, twinkle, little star,",
   "-5,-5,5,5,-4,-4,4", "How I wonder what you are.",
   "6,6,-5,-5,5,5,-4", "Up above the world so high,",
   "6,6,-5,-5,5,5,-4", "Like a diamond in the sky."],
  ["Mary Had a Little Lamb",
   "5,-4,4,-4,5,5,5", "Mary had a little lamb,",
   "-4,-4,-4,5,6,6", "little lamb, little lamb,",
   "5,-4,4,-4,5,5,5,5", "Mary had a little lamb, its fleece",
   "-4,-4,5,-4,4", "was white as snow."],
  ["Ode to Joy",
   "5,5,-5,6,6,-5,5,-4,4,4,-4,5,5,-4,-4", "Freude, schoener Goetterfunken, Tochter aus Elysium,",
   "5,5,-5,6,6,-5,5,-4,4,4,-4,5,-4,4,4", "wir betreten feuertrunken, Himmlische, dein Heiligtum!"]
]
